/*
 * Shows promotion products in a two-column grid, loaded page by page through HomeVM, and lets the
 * user put a chosen SKU in the cart. loadData observes homeVM.spuDTO and requests the first page.
 * The refresh and load-more listeners request later pages, and the observer fills the adapter, so
 * pageIndex and isLastPage are shared between the listeners and the observer. Tapping an item's
 * cart icon opens a SkuInfoFragment. Its action passes through a login check in addCartData to
 * addToCart, which calls the cart service, posts the cart count as a sticky EventBus event and
 * dismisses the fragment.
 */
package com.selravik.coudan

import android.graphics.Rect
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.comm.SkuInfoFragment
import com.selravik.app.event.sc.ShoppingCartNumMsg
import com.selravik.app.shoppingcar.api.ShoppingCarService
import com.selravik.app.shoppingcar.dto.response.ShoppingCarDto
import com.selravik.app.shoppingcar.dto.response.ShoppingCartSummary
import com.selravik.common.SpuDTO
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.ui.LoginHelper
import com.selravik.commonlib.ui.LoginRequest
import com.selravik.commonlib.user.User
import com.selravik.commonlib.user.UserManager
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.selravik.config.ApiServiceProvider
import com.selravik.coudan.adapter.PromoGetTogetherAdapter
import com.selravik.coudan.viewmodel.GetTogetherVM
import com.selravik.home.viewmodel.HomeVM
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO.SpuBean.SkuListBean
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_promo_get_together.*
import org.greenrobot.eventbus.EventBus

@Route(path = "/pages/promo/together")
class PromoGetTogetherActivity : CommonTitleAppActivity() {

    private val getTogetherVM by viewModels<GetTogetherVM>()

    /**
     * Source of the product pages; the observer set up in loadData consumes every result it
     * publishes.
     */
    private val homeVM by viewModels<HomeVM>()

    private val promoAdapter = PromoGetTogetherAdapter()

    override fun initListener() {
        getTogetherRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // pageIndex already points at the next unrequested page, because the observer
                // increments it after each result.
                if (isLastPage)
                    // Ends the load-more animation at once and marks that there is no more data,
                    // so no further page is fetched.
                    getTogetherRefresh.finishLoadMore(0, true, true)
                else
                    homeVM.getSpuPage(promoType, promoId, null, pageIndex, pageSize)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 0 makes the observer replace the list with setNewData instead of
                // appending.
                pageIndex = 0L
                homeVM.getSpuPage(promoType, promoId, null, pageIndex, pageSize)
            }
        })
        // position indexes the adapter's data, which holds only SpuDTO items from getSpuPage, so
        // the cast assumes no other item type is ever added.
        promoAdapter.setOnItemChildClickListener { _, view, position ->
            (promoAdapter.data[position] as SpuDTO).let { spuDTO ->
                when (view?.id) {
                    R.id.item_iv_add_cart -> {
                        // A new fragment is made on each tap and kept in the field so that
                        // addToCart's success callback can dismiss it.
                        addCartFragment = SkuInfoFragment()
                                .apply {
                                    this.setSpuInfo(spuDTO.spuId)
                                    // The chosen SKU and quantity come back through addCartData,
                                    // which checks login before anything is sent.
                                    this.setAddCartAction(this@PromoGetTogetherActivity::addCartData)
                                }
                        addCartFragment?.show(supportFragmentManager, "add_card")
                    }
                }
            }
        }
        // the trailing 1 leaves the click interval at its default
        getTogetherToShoppingCart.clickWithTrigger { _: TextView ->
            ActivityLauncher.openHome(this, 3)
            // Closes this screen so it is not left on the back stack behind the home screen.
            finish()
        }
    }

    override fun initView() {
        titleView.setTitle("凑单专区")
        // Both extras fall back to the same defaults as the fields, "2" and an empty id, when the
        // intent lacks them.
        promoType = intent.getStringExtra("pT") ?: "2"
        intent.getLongExtra("freight_remain", -1)
        promoId = intent.getStringExtra("promoId") ?: ""
        with(getTogetherRv) {
            layoutManager = GridLayoutManager(this@PromoGetTogetherActivity, 2)
            adapter = promoAdapter
        }
        val columnSpace = DpUtil.dpToPx(this, 9f)
        val topOffset = DpUtil.dpToPx(this, 10f)
        val topSpace = topOffset
        val bottomOffset = DpUtil.dpToPx(this, 9f)
        val bottomSpace = bottomOffset
        getTogetherRv.addItemDecoration(object : RecyclerView.ItemDecoration() {

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildLayoutPosition(view)
                // With two columns, positions 0 and 1 form the first row, so only that row gets
                // the extra top margin.
                if (position == 0 || position == 1) {
                    outRect.top = topSpace
                }
                outRect.bottom = bottomSpace
                // Even positions are the left column. Each side of the column gap gets half of
                // columnSpace, so the space between the two cards equals columnSpace minus any
                // remainder: 27 px gives 13 + 13.
                if (position % 2 == 0) {
                    outRect.left = 0
                    outRect.right = columnSpace / 2
                } else {
                    outRect.left = columnSpace / 2
                    outRect.right = 0
                }
            }
        })

    }

    /**
     * Null until the first cart tap; afterwards it holds the most recently shown fragment.
     */
    private var addCartFragment: SkuInfoFragment? = null

    private var pageIndex = 0L
    private val pageSize = 50L
    private var isLastPage = false
    private var promoType = "2"
    private var promoId = ""
    override fun loadData() {
        homeVM.spuDTO.observe(this, Observer {
            // A first page is applied even when empty, which clears the grid. Later pages are
            // applied only when they bring items, and null data changes nothing.
            if (pageIndex == 0L || it?.data?.isNotEmpty() == true) {
                it?.data?.let {
                    if (pageIndex == 0L)
                        promoAdapter.setNewData(it)
                    else
                        promoAdapter.addData(it)
                }
            }
            // Advances the page on every result, including empty or null ones, so the next
            // load-more requests the following page.
            pageIndex++
            isLastPage = it?.last == true
            // Both calls are made whichever request produced the result, so the refresh and
            // load-more indicators always stop.
            getTogetherRefresh.finishLoadMore()
            getTogetherRefresh.finishRefresh()
        })
        homeVM.getSpuPage(promoType, promoId, null, pageIndex, pageSize)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_promo_get_together
    }

    private fun addToCart(mSkuBean: SkuListBean, number: Int) {
        val service = ApiServiceProvider.getService(ShoppingCarService::class.java)
        val deliveryAddress = BaseApplication.getInstance().applicationComponent
                .userManager.deliveryAddress
        // The cart request carries the delivery address's region ids and this screen's promoId,
        // together with the SKU and quantity.
        service.addToCart(deliveryAddress.regionIds, number, mSkuBean.skuId, promoId)
                .compose(HGResultHelper.handleHGResult<ShoppingCarDto>())
                .compose(RxSchedulersHelper.ioToMain<ShoppingCarDto>())
                .compose(lifecycleTransformer())
                .subscribe(object : HGDefaultObserver<ShoppingCarDto>() {
                    override fun onSuccess(shoppingCarDto: ShoppingCarDto) {
                        postCartCount(shoppingCarDto.itemList)
                        ToastUtils.showCenterToast(applicationContext, "加入购物车成功")
                        addCartFragment?.dismissAllowingStateLoss()
                    }
                })
    }

    private fun addCartData(bean: SkuListBean?, number: Int) {
        bean ?: return
        BaseApplication.getInstance().applicationComponent.userManager
                .fetchUserWithLogin(object : UserManager.OnLoginCallback {
                    override fun onResult(code: Int, user: User?) {
                        // Code 2 is handled as already logged in and adds at once. Any other code
                        // starts the login flow, and the add is retried only if login succeeds.
                        if (2 == code) {
                            addToCart(bean, number)
                        } else {
                            LoginHelper.startLogin(this@PromoGetTogetherActivity, object : LoginRequest {
                                override fun onLoginResult(success: Boolean) {
                                    if (success) {
                                        addToCart(bean, number)
                                    }
                                }
                            })
                        }

                    }

                    // A failure of the login check reports the add as failed, and no request is
                    // sent.
                    override fun onError(throwable: Throwable) {
                        Log.e("tag", "check error")
                        ToastUtils.showCenterToast(applicationContext, "加入购物车失败")
                    }
                }, lifecycleTransformer())
    }

    /**
     * Clears any sticky ShoppingCartSummary, then posts a sticky ShoppingCartNumMsg so later
     * subscribers still receive it. The count is the number of cart entries, not their quantities:
     * two lines of three items each give 2, and a null or empty list gives 0.
     */
    private fun postCartCount(list: List<*>?) {
        EventBus.getDefault().removeStickyEvent(ShoppingCartSummary::class.java)
        if (list?.isNotEmpty() == true) {
            EventBus.getDefault().postSticky(ShoppingCartNumMsg(list.size))
        } else {
            EventBus.getDefault().postSticky(ShoppingCartNumMsg(0))
        }
    }
}
