/*
 * Shows one family member's shopping cart in a list and lets the user copy an item into their own
 * cart or open its product page. The cart comes in through setShoppingCar or updateShoppingCar and
 * is drawn by refreshCartView, which switches between an empty view and the list. Pull-to-refresh
 * and add-to-cart results are exchanged with the parent fragment through the shared
 * CartActivityVM. Each successful add posts a sticky item count on EventBus.
 */
package com.selravik.app.shoppingcar

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.app.R
import com.selravik.app.event.sc.ShoppingCartNumMsg
import com.selravik.app.shoppingcar.adapter.FamilyCartAdapter
import com.selravik.app.shoppingcar.dto.response.ShoppingCarDto
import com.selravik.app.shoppingcar.dto.response.ShoppingCartSummary
import com.selravik.app.shoppingcar.viewmodel.CartActivityVM
import com.selravik.app.shoppingcar.viewmodel.FamilyCartVM
import com.selravik.app.shoppingcar.vo.CartItemVO
import com.selravik.app.shoppingcar.vo.ShoppingCartVO
import com.selravik.commonlib.ui.BaseFragment
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.selravik.commonlib.view.EmptyView
import com.selravik.widget.DividerDecoration
import kotlinx.android.synthetic.main.fragment_family_cart.*
import org.greenrobot.eventbus.EventBus

class FamilyCartFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_family_cart

    val familyViewModel: FamilyCartVM by viewModels()

    // Shared with the parent fragment, which owns the view model store
    private val cartActivityViewModel: CartActivityVM by viewModels(
            factoryProducer = null,
            ownerProducer = {
                parentFragment as ViewModelStoreOwner
            }
    )


    /**
     * Nothing is drawn while this is null.
     */
    private var shoppingCar: ShoppingCarDto? = null

    private var owner: String = ""

    /**
     * Stores the cart without redrawing; it is first drawn when initListener calls
     * refreshCartView.
     */
    fun setShoppingCar(shoppingCar: ShoppingCarDto?) {
        this.shoppingCar = shoppingCar
    }

    override fun initView() {
    }

    override fun initListener() {
        // After an add succeeds, this posts the new item count, shows a centered toast and hands
        // the returned cart to the shared view model, flagged true.
        familyViewModel.addCartResponse.observe(this, Observer {
            postCartNum(it.itemList)
            ToastUtils.showCenterToast(activity, "已添加到我的购物车")
            cartActivityViewModel.shoppingCarDto.value = ShoppingCartVO(it, true)
        })

        // Ends the pull-to-refresh with the reported boolean; a null value leaves the refresh
        // running.
        cartActivityViewModel.refreshFamilyResult.observe(this, Observer {
            if (it != null) {
                refresh_view.finishRefresh(it)
            }
        })
        refreshCartView()
    }

    /**
     * For a cart with a null or empty item list, the empty view shows the owner's name and the
     * list is hidden, but the adapter keeps its previous rows.
     */
    fun refreshCartView() {
        shoppingCar?.let {
            owner = it.owner
            if (it.itemList.isNullOrEmpty()) {
                // With no root view yet, the visibility switch is skipped.
                rootView?.run {
                    findViewById<EmptyView>(R.id.emptyV).run {
                        visibility = View.VISIBLE
                        setTipsText("${owner}的购物车里没有商品")
                    }
                    recycler_view.run {
                        visibility = View.GONE
                    }
                }
            } else {
                rootView?.run {
                    findViewById<EmptyView>(R.id.emptyV).run {
                        visibility = View.GONE
                    }
                    recycler_view.run {
                        visibility = View.VISIBLE
                    }
                }
                // Each item is wrapped with a second argument of 0.
                val itemList = it.itemList?.map { item ->
                    CartItemVO(item, 0)
                }
                familyCartAdapter.setNewData(itemList)
            }
        }
    }

    /**
     * Posting sticky keeps only the latest count for late subscribers, so three items post 3, and
     * a null or empty list posts 0.
     */
    private fun postCartNum(itemList: List<*>?) {
        EventBus.getDefault().removeStickyEvent(ShoppingCartSummary::class.java)
        if (!itemList.isNullOrEmpty()) {
            EventBus.getDefault().postSticky(ShoppingCartNumMsg(itemList.size))
        } else {
            EventBus.getDefault().postSticky(ShoppingCartNumMsg(0))
        }
    }

    /**
     * Replaces the cart and redraws at once.
     */
    fun updateShoppingCar(it: ShoppingCarDto?) {
        shoppingCar = it
        refreshCartView()
    }

    /**
     * Built when the fragment is created, so refreshCartView can fill it before it is attached to
     * the list.
     */
    private val familyCartAdapter: FamilyCartAdapter = FamilyCartAdapter()

    override fun initData(savedInstanceState: Bundle?) {
        hideLoading()
        // Pulling down only raises a flag on the shared view model; the refresh is finished when
        // refreshFamilyResult arrives.
        refresh_view.setOnRefreshListener {
            cartActivityViewModel.refreshFamilyEvent.value = true
        }
        refresh_view.setEnableLoadMore(false)
        recycler_view.run {
            layoutManager = LinearLayoutManager(requireContext())
            // Converts 5dp to pixels for the divider, which is not drawn after the last row.
            val half = DpUtil.dp2px(requireContext(), 5F)
            val itemDecoration = DividerDecoration(ContextCompat.getColor(requireContext(), R.color.global_line_color), half).apply {
                setDrawLastItem(false)
            }
            addItemDecoration(itemDecoration)
        }
        // The help-buy button adds the row's SKU only when the row is a CartItemVO with a non-null
        // sku and skuId.
        familyCartAdapter.setOnItemChildClickListener { _, v, position ->
            if (v.id == R.id.helpBuy) {
                val data = familyCartAdapter.data[position]
                if (data is CartItemVO) {
                    data.sku?.run {
                        skuId?.run {
                            familyViewModel.addCart(this.toLong())
                        }
                    }
                }
            }
        }
        familyCartAdapter.itemClickWithTrigger { familyCartAdapter, view, position ->
            val data = familyCartAdapter.data[position] as CartItemVO
            data.sku?.run {
                val spuId = spuId
                val skuId = skuId
                ActivityLauncher.openProductDetail(activity, spuId, skuId)
            }
        }
        recycler_view.run {
            // Attached after the layout manager and divider are set.
            adapter = familyCartAdapter
        }
    }
}
