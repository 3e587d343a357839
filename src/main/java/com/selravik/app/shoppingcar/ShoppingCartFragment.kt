/*
 * Shows a shopping cart as a ViewPager whose first page is the user's own cart
 * (ShoppingCarKFragment) and whose later pages are FamilyCartFragment instances, one per entry of
 * the family cart list from ShoppingCartVM. updateCartPages adds, removes or refreshes those pages
 * to match each new list, then rebuilds the tab titles and indicator. The bottom bar (totals,
 * discount, select-all box) follows CartActivityVM's shoppingCarDto and cbAllStatus, and clicks on
 * delete, clear-invalid and select-all go back out as CartActivityVM events. Edit mode is a local
 * flag that changes only in toggleEditMode, which also publishes it as editStatus. updateCartPages
 * relies on initData having created the adapter and the first page.
 */
package com.selravik.app.shoppingcar

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.setVisible
import com.gyf.immersionbar.ImmersionBar
import com.selravik.app.R
import com.selravik.app.shoppingcar.adapter.CartFragmentPageAdapter
import com.selravik.app.shoppingcar.dto.response.ShoppingCarDto
import com.selravik.app.shoppingcar.dto.response.ShoppingCartSummary
import com.selravik.app.shoppingcar.viewmodel.CartActivityVM
import com.selravik.app.shoppingcar.viewmodel.ShoppingCartVM
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.Constants
import com.selravik.commonlib.ui.BaseFragment
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.selravik.extensions.isNullOrEmptyList
import com.selravik.home.LineGradientPagerIndicator
import com.selravik.home.ScaleTransitionPagerTitleView
import kotlinx.android.synthetic.main.fragment_shopping_cart.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class ShoppingCartFragment : BaseFragment(), View.OnClickListener {
    /**
     * Changed only by toggleEditMode; read to decide delete buttons, settlement bar visibility and
     * the right title text.
     */
    private var isEditMode: Boolean = false
    private val cartViewModel: ShoppingCartVM by viewModels()

    /**
     * Parallel to fragments: index 0 is always the user's own cart, and later entries are family
     * owners in response order.
     */
    private val titles: ArrayList<String> by lazy { ArrayList<String>() }
    /**
     * Index 0 holds shoppingCarKFragment, and each later index k holds the FamilyCartFragment for
     * response entry k - 1. So fragments.size - 1 is the number of family pages.
     */
    private val fragments: ArrayList<Fragment> by lazy { ArrayList<Fragment>() }
    private val cartActivityViewModel: CartActivityVM by viewModels()
    private lateinit var cartFragmentPageAdapter: CartFragmentPageAdapter
    private var commonNavigator: CommonNavigator? = null
    private lateinit var shoppingCarKFragment: ShoppingCarKFragment

    override fun isLazyLoadEnabled() = true

    /**
     * Status bar setup runs only on the first lazy load, with dark status bar text and the title
     * view pushed below the transparent status bar.
     */
    override fun onLazyLoad() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).titleBarMarginTop(title_view)
            .transparentStatusBar().init()
    }

    override fun initListener() {
        cartViewModel.run {

            // A null list marks the family refresh as failed (false) and leaves the pages as they
            // are. A non-null list reports success and then rebuilds the pages.
            familyCartResponse.observe(this@ShoppingCartFragment, Observer {
                if (it == null) {
                    cartActivityViewModel.refreshFamilyResult.value = false
                } else {
                    cartActivityViewModel.refreshFamilyResult.value = true
                    updateCartPages(it)
                }

            })

            // The first load is requested only after the observer is registered, so the first
            // result is not missed.
            loadCartList()
        }

        cartActivityViewModel.run {
            refreshFamilyEvent.observe(this@ShoppingCartFragment, Observer {
                // Any refresh request reloads the whole family cart list through ShoppingCartVM.
                cartViewModel.loadCartList()
            })

            shoppingCarDto.observe(this@ShoppingCartFragment, Observer {
                // Only a non-null inner cart updates the bottom bar. A null value leaves the last
                // totals on screen.
                it?.shoppingCarDto?.run {
                    updateSummary(this)
                }
            })

            cbAllStatus.observe(this@ShoppingCartFragment, Observer {
                it?.let {
                    // Setting isChecked from code fires no click listener, so this does not echo
                    // back into clickCbAll.
                    shoppingCarAllChooseCb.isChecked = it
                }
            })
        }
    }

    override fun initView() {
        shoppingCarMemBuyNow.setOnClickListener(this)
        shoppingCarDelete.setOnClickListener(this)
        shoppingCarDeleteInvalid.setOnClickListener(this)
        shoppingCarAllChooseCb.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // 删除
            R.id.shoppingCarDelete -> cartActivityViewModel.clickDeleteEvent.value = true
            // 清除失效
            R.id.shoppingCarDeleteInvalid -> cartActivityViewModel.clickClearInvalidEvent.value =
                true
            // 去结算
            R.id.shoppingCarMemBuyNow -> {
                // Settlement opens only when the current selection has at least one item (itemNum
                // > 0). With nothing selected the click does nothing.
                if ((cartActivityViewModel.shoppingCarDto.value?.shoppingCarDto?.selectedTotal.hasItems()) && 1.0 > Double.MIN_VALUE)
                    ARouter.getInstance().build("/settlement/show")
                        .withString("fromSettlement", "FROM_CART")
                        .navigation()
            }
            // 全选
            R.id.shoppingCarAllChooseCb -> {
                // By the time onClick runs, the checkbox has already flipped its own state, so the
                // new value is what gets published.
                cartActivityViewModel.clickCbAll.value = (v as CheckBox).isChecked
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_shopping_cart

    override fun onResume() {
        super.onResume()
        val userManager = BaseApplication.getInstance().applicationComponent.userManager
        if (userManager != null && userManager.isLoggedIn) {
            // Sends a refresh request only for a logged-in user, and the value carries whether
            // this fragment is hidden right now.
            cartActivityViewModel.cartRefreshEvent.value = isHidden
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Coming back into view always leaves edit mode, so the cart reappears in normal
            // checkout mode.
            if (isEditMode) {
                toggleEditMode()
            }
            // Inside this branch isHidden is false, so the refresh event always carries false
            // here.
            cartActivityViewModel.cartRefreshEvent.value = isHidden
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Does not call super: no instance state is saved
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The back arrow is hidden when the host activity is ActivityLauncher's target class and
        // shown inside any other activity.
        if (activity?.javaClass == ActivityLauncher.targetClass) {
            iv_left_back.visibility = View.GONE
        } else {
            iv_left_back.visibility = View.VISIBLE
        }
        iv_left_back.clickWithTrigger {
            requireActivity().finish()
        }
        iv_right.clickWithTrigger {
            ARouter.getInstance().build("/pages/activity/h5")
                .withString("url", "${Constants.baseH5Url}/pages/cart/rule")
                .navigation()
        }
        tv_right.clickWithTrigger {
            toggleEditMode()
        }
        updateMemberSettlementVisibility()
        tv_title.text = "购物车"
        cartFragmentPageAdapter = CartFragmentPageAdapter(childFragmentManager)
        shoppingCarKFragment = ShoppingCarKFragment()
        fragments.add(shoppingCarKFragment)
        titles.add("我的")
        cartFragmentPageAdapter.setFragments(fragments)
        // Keeping every page off-screen stops the ViewPager from destroying family pages while
        // another page is shown.
        vp_cart.offscreenPageLimit = fragments.size
        vp_cart.adapter = cartFragmentPageAdapter
        updateIndicator()
        vp_cart.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // The edit toggle is shown only on the own-cart page and only when that cart has
                // items.
                val cartHasItems =
                    !cartActivityViewModel.shoppingCarDto.value?.shoppingCarDto?.itemList.isNullOrEmptyList()
                tv_right.setVisible(position == 0 && cartHasItems)
                shoppingCarAllChooseCb.setVisible(position == 0)
                val param = shoppingCarNonMemDiscount.layoutParams
                if (param is LinearLayout.LayoutParams) {
                    // On the own-cart page the non-member discount view takes weight 0. On family
                    // pages it takes weight 1 and fills the freed space, because the select-all
                    // box is hidden there.
                    param.weight = if (position == 0) 0f else 1f
                    shoppingCarNonMemDiscount.layoutParams = param
                }


                // Family pages do not support editing, so switching away from the own cart leaves
                // edit mode.
                if (position != 0) {
                    if (isEditMode) {
                        toggleEditMode()
                    }
                }
            }
        })
        updateIndicator()
    }

    fun updateIndicator() {
        // With only the own-cart page there is nothing to switch between, so the tab strip is
        // hidden and no navigator is built.
        if (fragments.size <= 1) {
            indictor_cart.visibility = View.GONE
            return
        } else {
            indictor_cart.visibility = View.VISIBLE
        }
        // The navigator is built once and bound to the pager. After that, title changes only need
        // notifyDataSetChanged, because getCount and getTitleView read titles on demand.
        if (indictor_cart.navigator == null) {
            commonNavigator = CommonNavigator(requireContext())
            commonNavigator?.run {
                isAdjustMode = true
                adapter = object : CommonNavigatorAdapter() {
                    override fun getCount(): Int {
                        return titles.size
                    }

                    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                        val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                        simplePagerTitleView.run {
                            setSelectedType(Typeface.DEFAULT_BOLD)
                            setNormalType(Typeface.DEFAULT)
                            minScale = 0.85f
                            normalColor = ContextCompat.getColor(
                                requireContext(), R.color.colorBlack
                            )
                            selectedColor = ContextCompat.getColor(
                                requireContext(), R.color.color_333333
                            )
                            text = titles[index]
                            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                            val padding = UIUtil.dip2px(context, 7.0).toInt()
                            setPadding(padding, 0, padding, 0)
                            // A tapped tab switches the pager to that page, and ViewPagerHelper
                            // keeps the tab highlight in step.
                            setOnClickListener { vp_cart.currentItem = index }
                        }
                        return simplePagerTitleView
                    }

                    override fun getIndicator(context: Context?): IPagerIndicator {
                        return LineGradientPagerIndicator(requireContext()).apply {
                            mode = 2
                            yOffset = UIUtil.dip2px(context, 3.0).toFloat()
                            roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                            lineWidth = UIUtil.dip2px(context, 14.0).toFloat()
                        }
                    }
                }
            }
            indictor_cart.navigator = commonNavigator
            ViewPagerHelper.bind(indictor_cart, vp_cart)
        } else {
            commonNavigator?.notifyDataSetChanged()
        }
        // Re-applies the current page so the highlight is correct after titles were added or
        // removed.
        indictor_cart.onPageSelected(vp_cart.currentItem)
    }

    /**
     * 是否是会员
     * @return Boolean
     */
    private fun isMember() = BaseApplication.getInstance().applicationComponent.userManager.isMemberUser

    private fun updateMemberSettlementVisibility() {
        // The member settlement bar is hidden while editing so that the delete buttons take its
        // place.
        if (isEditMode) {
            shoppingCarMemberSettlementLl.visibility = View.GONE

        } else {
            shoppingCarMemberSettlementLl.visibility = View.VISIBLE
        }
    }


    /**
     * 切换编辑模式
     */
    private fun toggleEditMode() {
        // Flipping the flag first lets every step below read the new mode. The last step publishes
        // it through editStatus.
        isEditMode = !isEditMode
        // Delete and clear-invalid buttons exist only in edit mode. The title text shows "完成"
        // while editing and "编辑" otherwise.
        shoppingCarDelete.setVisible(isEditMode)
        shoppingCarDeleteInvalid.setVisible(isEditMode)
        val txt = if (isEditMode) {
            "完成"
        } else {
            "编辑"
        }
        tv_right.text = txt

        updateMemberSettlementVisibility()
        cartActivityViewModel.editStatus.value = isEditMode
    }

    /**
     * 更新下单按钮文案
     */
    fun updateSummary(shoppingCar: ShoppingCarDto) {
        // An empty or null item list hides the whole bottom bar.
        val btnVisible = !shoppingCar.itemList.isNullOrEmptyList()
        shoppingCarBottomRl.setVisible(btnVisible)
        // The edit toggle follows the cart's contents only on the own-cart page. Family pages
        // never show it.
        if (vp_cart.currentItem == 0) {
            tv_right.setVisible(btnVisible)
        } else {
            tv_right.setVisible(false)
        }
        if (btnVisible) {
            //底部选中总数
            if (shoppingCar.selectedTotal.hasItems()) {
                // The member price is chosen only for a member.
                val allPrice = if (isMember()) shoppingCar.selectedTotal?.memberPrice
                else shoppingCar.selectedTotal?.price
                // Example: a member whose memberPrice is set gets that price in the total, while a
                // non-member with the same cart gets price.
                shoppingCarMemTotal.text = "${"合计："}${MoneyUtil.formatPrice(allPrice)}"
                //已优惠
                val yhPrice = if (isMember()) shoppingCar.selectedTotal?.memberDiscountAmount
                else shoppingCar.selectedTotal?.discountAmount
                // A discount of null or 0 hides the line, so "已优惠" never shows a zero amount.
                if (yhPrice == null || yhPrice == 0L) {
                    shoppingCarMemDiscount.visibility = View.GONE

                } else {
                    shoppingCarMemDiscount.visibility = View.VISIBLE
                    shoppingCarMemDiscount.text = "已优惠${MoneyUtil.formatAmount(yhPrice)}"
                }
            } else {
                // With nothing selected the total is fixed at ¥0 and no discount line is shown.
                shoppingCarMemTotal.text = "合计：¥0"
                shoppingCarMemDiscount.visibility = View.GONE
            }
        } else {
            // An emptied cart has nothing left to edit, so edit mode is switched off.
            if (isEditMode) {
                toggleEditMode()
            }
        }
    }


    /**
     * 刷新购物车信息
     * @param familyCartResponse List<ShoppingCarDto>?
     */
    fun updateCartPages(familyCartResponse: List<ShoppingCarDto>?) {
        // A null list leaves the pages and titles unchanged.
        familyCartResponse ?: return


        // Compares the current family page count (fragments.size - 1) with the new list size and
        // grows, shrinks or only refreshes.
        if (fragments.size - 1 != familyCartResponse.size) {
            if (fragments.size - 1 < familyCartResponse.size) {
                val familyFragmentList = ArrayList<Fragment>()
                // Example: fragments = [own] and 2 entries gives i = 0, 1, so two new pages are
                // created for entries 0 and 1.
                for (i in fragments.size - 1 until familyCartResponse.size) {
                    val fragment = FamilyCartFragment()
                    fragment.apply {
                        setShoppingCar(familyCartResponse[i])
                    }
                    familyFragmentList.add(fragment)
                }
                // Existing family pages at index k are refreshed with entry k - 1 before the new
                // pages are appended, so they keep their place.
                fragments.forEachIndexed { index, fragment ->
                    when {
                        index == 0 -> {

                        }
                        fragment is FamilyCartFragment -> fragment.apply {
                            updateShoppingCar(familyCartResponse[index - 1])
                        }
                    }
                }
                fragments.addAll(familyFragmentList)

                cartFragmentPageAdapter.notifyDataSetChanged()
                vp_cart.offscreenPageLimit = fragments.size
            } else {

                // Removes from the end down. Example: 4 fragments (3 family) and 1 entry gives an
                // excess of 2, so indices 3 and then 2 are removed, leaving [own, family0].
                for (i in fragments.size - 1 downTo fragments.size - (fragments.size - 1 - familyCartResponse.size)) {
                    fragments.removeAt(i)
                }
                fragments.forEachIndexed { index, fragment ->
                    when {
                        index == 0 -> {

                        }
                        fragment is FamilyCartFragment -> fragment.apply {
                            updateShoppingCar(familyCartResponse[index - 1])
                        }
                    }
                }
                cartFragmentPageAdapter.notifyDataSetChanged()
                vp_cart.offscreenPageLimit = fragments.size
            }


        } else {
            // Same count: each family page at index + 1 gets the entry at index, and no pages are
            // created or removed.
            familyCartResponse.forEachIndexed { index, item ->
                val fragment = fragments[index + 1]
                if (fragment is FamilyCartFragment) {
                    fragment.updateShoppingCar(item)
                }

            }
        }

        // Titles are rebuilt from scratch so they stay aligned with fragments: "我的" first, then
        // each entry's owner.
        titles.clear()
        titles.add("我的")
        familyCartResponse.forEach {
            titles.add(it.owner)
        }


        this@ShoppingCartFragment.updateIndicator()
    }

    /**
     * True only when the summary exists and its itemNum is positive. A null summary or a null or
     * zero count means nothing is selected.
     */
    private fun ShoppingCartSummary?.hasItems(): Boolean =
        this != null && this.itemNum != null && this.itemNum!! > 0
}
