/*
 * Builds the product page's bottom bar in code and keeps it in step with ProductDetailVM.
 * bindViews creates the bar, fetches the view model, wires the clicks and starts observing the
 * detail, the like event and the selected SKU. The three setters only store callbacks that are
 * read at click time, so they may be called before or after bindViews. Favourite taps go through
 * UserManager, and through the login screen when needed, before toggling in the view model.
 */
package com.selravik.productdetail.viewcontroller

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.ui.LoginHelper
import com.selravik.commonlib.ui.LoginRequest
import com.selravik.commonlib.user.User
import com.selravik.commonlib.user.UserManager
import com.selravik.commonlib.utils.DpUtil
import com.selravik.productdetail.viewmodel.ProductDetailVM
import com.selravik.productdetail.vo.SelectSkuVO
import com.trello.rxlifecycle3.LifecycleTransformer

/**
 * 商详-底部操作栏：收藏、加入购物车、立即购买，拼团活动(promoType 7)时另有开团按钮。
 * The transformer ties the login check of the favourite button to the page lifecycle.
 */
class ButtonViewController(
    private val lifecycleTransformer: LifecycleTransformer<User>
) : BaseViewController() {

    /**
     * Scoped to the activity, so other callers of ViewModelProvider(activity) get the same
     * instance.
     */
    private lateinit var viewModel: ProductDetailVM
    /**
     * Null until set; a tap then does nothing.
     */
    private var onAddCartClick: (() -> Unit)? = null
    private var onBuyClick: (() -> Unit)? = null
    private var onGroupBuyClick: (() -> Unit)? = null
    /**
     * All views are created in bindViews; showFavorite and updateButtons assume it has run.
     */
    private lateinit var favoriteView: TextView
    private lateinit var addCartButton: AppCompatButton
    private lateinit var buyButton: AppCompatButton
    private lateinit var groupBuyButton: AppCompatButton

    fun setOnAddCartClick(listener: () -> Unit) {
        onAddCartClick = listener
    }

    fun setOnBuyClick(listener: () -> Unit) {
        onBuyClick = listener
    }

    fun setOnGroupBuyClick(listener: () -> Unit) {
        onGroupBuyClick = listener
    }

    override fun bindViews() {
        viewModel = ViewModelProvider(activity).get(ProductDetailVM::class.java)
        val bar = LinearLayout(activity)
        bar.orientation = LinearLayout.HORIZONTAL
        bar.gravity = Gravity.CENTER_VERTICAL
        // 6dp is converted to pixels for the screen density and used on all four sides.
        val padding = DpUtil.dp2px(activity, 6f)
        bar.setPadding(padding, padding, padding, padding)

        favoriteView = TextView(activity)
        favoriteView.gravity = Gravity.CENTER
        favoriteView.textSize = 12f
        favoriteView.setTextColor(ContextCompat.getColor(activity, R.color.color_333333))
        favoriteView.text = "收藏"
        // Fixed 56dp width at full bar height, so the buttons share the width that is left.
        bar.addView(favoriteView, LinearLayout.LayoutParams(DpUtil.dp2px(activity, 56f), LinearLayout.LayoutParams.MATCH_PARENT))

        addCartButton = createButton(bar, "加入购物车", R.drawable.sku_red_btn_bg)
        buyButton = createButton(bar, "立即购买", R.drawable.sku_yeellow_btn_bg)
        groupBuyButton = createButton(bar, "拼团", R.drawable.sku_yeellow_btn_bg)
        // Hidden until updateButtons sees a group-buy promo.
        groupBuyButton.visibility = View.GONE
        (controllerView as LinearLayout).addView(bar)

        // Callbacks are looked up on each tap, so a setter called later still takes effect.
        addCartButton.clickWithTrigger { onAddCartClick?.invoke() }
        buyButton.clickWithTrigger { onBuyClick?.invoke() }
        groupBuyButton.clickWithTrigger { onGroupBuyClick?.invoke() }
        // Favourites need a login; a successful login goes on to toggle.
        favoriteView.clickWithTrigger {
            // If no detail has loaded yet, the tap is ignored.
            val detail = viewModel.detailResponse.value ?: return@clickWithTrigger
            userManager.fetchUserWithLogin(object : UserManager.OnLoginCallback {
                override fun onResult(code: Int, user: User?) {
                    // Only result code 2 toggles at once; any other code opens the login screen,
                    // whose callback toggles only when it is passed true.
                    if (code == 2) {
                        // The new state is the opposite of the favourites flag in the detail
                        // captured at tap time.
                        viewModel.toggleFavorite(!detail.favorites)
                    } else {
                        LoginHelper.startLogin(activity, LoginRequest { if (it) viewModel.toggleFavorite(!detail.favorites) })
                    }
                }

                // Errors are ignored and the bar stays as it was.
                override fun onError(e: Throwable?) {
                }
            }, lifecycleTransformer)
        }

        // Refreshes the label whenever a new detail arrives; a null value leaves it unchanged.
        viewModel.detailResponse.observe(this, Observer {
            it?.let { spu -> showFavorite(spu.favorites) }
        })
        // toggleFavorite has already written the new state into detailResponse.
        viewModel.likeEvent.observe(this, Observer {
            // Reads the current detail, not the event's own value.
            viewModel.detailResponse.value?.let { spu -> showFavorite(spu.favorites) }
        })
        // Each SKU selection works out again which buttons show; null is skipped.
        viewModel.selectSkuLiveData.observe(this, Observer<SelectSkuVO> { selectSkuVO ->
            selectSkuVO?.let { updateButtons(it) }
        })
    }

    /**
     * Resolved on first use from the application component.
     */
    private val userManager: UserManager by lazy { BaseApplication.getInstance().applicationComponent.userManager() }

    private fun createButton(bar: LinearLayout, label: String, backgroundResourceId: Int): AppCompatButton {
        val button = AppCompatButton(activity)
        // -1 is the ARGB int of opaque white.
        button.setTextColor(-1)
        button.textSize = 16f
        button.text = label
        button.setBackgroundResource(backgroundResourceId)
        // Zero width with weight 1 splits the free width equally among the visible buttons; a GONE
        // button gives up its share.
        val layoutParams = LinearLayout.LayoutParams(0, DpUtil.dp2px(activity, 40f))
        layoutParams.weight = 1f
        val margin = DpUtil.dp2px(activity, 4f)
        layoutParams.setMargins(margin, 0, margin, 0)
        bar.addView(button, layoutParams)
        return button
    }

    private fun showFavorite(favorites: Boolean) {
        // True shows 已收藏 in the theme colour; false shows 收藏 in color_333333.
        favoriteView.text = if (favorites) "已收藏" else "收藏"
        favoriteView.setTextColor(ContextCompat.getColor(activity, if (favorites) R.color.theme_color else R.color.color_333333))
    }

    /**
     * Add-to-cart is offered for goodType 1 only, and not when the promo forbids it. A group-buy
     * promo (type 7) adds the "N人团" button beside buy-now.
     */
    private fun updateButtons(selectSkuVO: SelectSkuVO) {
        val skuBean = selectSkuVO.skuBean
        val promo = skuBean.promo
        // A null goodType counts as not 1, so the add-to-cart button is hidden.
        val isRealGood = skuBean.goodType != null && skuBean.goodType.toInt() == 1
        // goodType 1 with no promo shows the button; goodType 1 with allowAddCart false, or
        // goodType 2, hides it. Buy-now's visibility is never changed here.
        addCartButton.visibility = if (isRealGood && (promo == null || promo.allowAddCart)) View.VISIBLE else View.GONE
        if (promo != null && promo.promoType == 7) {
            // The label is the member total followed by 人团, e.g. a total of 3 gives 3人团.
            groupBuyButton.text = "" + promo.groupBuyMemberTotal + "人团"
            groupBuyButton.visibility = View.VISIBLE
        } else {
            // Any other promo type, or no promo, hides the button again.
            groupBuyButton.visibility = View.GONE
        }
    }
}
