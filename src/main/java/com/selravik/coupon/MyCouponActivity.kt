/*
 * Builds a coupon screen with three tabs: a ViewPager holding one MyCouponFragment per tab and a
 * MagicIndicator strip whose titles and gradient underline track it. initView builds the fragment
 * list first, reusing any fragment the FragmentManager already holds under the pager's tag for
 * that position. It then sets the pager adapter and attaches the navigator. The fragments and
 * titles lists are matched by index, so tab i shows titles[i] over fragments[i].
 * ViewPagerHelper.bind keeps the indicator in step with the pager's scrolling.
 */
package com.selravik.coupon

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.coupon.adapter.CouponPagerAdapter
import com.selravik.coupon.fragment.MyCouponFragment
import com.selravik.home.LineGradientPagerIndicator
import com.selravik.home.ScaleTransitionPagerTitleView
import kotlinx.android.synthetic.main.activity_my_coupon.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * @Description 家庭红包
 */
@Route(path = "/pages/coupon/coupon_list")
class MyCouponActivity : CommonTitleAppActivity() {
    /**
     * Order matters: position i must match titles[i] and the index passed to getPagerFragment.
     */
    private val fragments: ArrayList<Fragment> by lazy { arrayListOf<Fragment>() }
    /**
     * Null until initView creates it, which is why the setup below uses !!.
     */
    private var navigator: CommonNavigator? = null
    private val titles = arrayListOf("未使用", "已使用", "已过期")
    /**
     * Builds a tag such as "android:switcher:<pager id>:1" for index 1. It returns the fragment
     * already registered under that tag, which happens when the activity is recreated. Otherwise
     * it returns the freshly created fragment passed in.
     */
    private fun getPagerFragment(pager: ViewPager, index: Int, fragment: Fragment):Fragment {
        val sb  = StringBuilder("android:switcher:")
            .append(pager.id)
            .append(':')
            .append(index)
            .toString()
        return supportFragmentManager.findFragmentByTag(sb) ?: fragment
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_my_coupon
    }

    override fun initListener() {

    }

    override fun initView() {
        titleView.setTitle("家庭红包")
        // 初始化摸块位置[0]--->未使用 [1]--->已使用 [2]--->已过期
        fragments.add(getPagerFragment(vpCoupon, 0, MyCouponFragment.newInstance(1)))
        fragments.add(getPagerFragment(vpCoupon, 1, MyCouponFragment.newInstance(2)))
        fragments.add(getPagerFragment(vpCoupon, 2, MyCouponFragment.newInstance(3)))
        val pagerAdapter = CouponPagerAdapter(fragments, supportFragmentManager)
        // With three pages and a limit of three, every page stays attached, so switching tabs does
        // not destroy a page's fragment.
        vpCoupon.offscreenPageLimit = fragments.size
        vpCoupon.adapter = pagerAdapter
        navigator = CommonNavigator(this)
        // Adjust mode spreads the three titles evenly across the strip's width instead of letting
        // it scroll.
        navigator!!.isAdjustMode = true
        navigator!!.adapter = object : CommonNavigatorAdapter() {

            // The tab count comes from titles, so it has to stay equal to fragments.size.
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val titleView = ScaleTransitionPagerTitleView(context)
                titleView.setSelectedType(Typeface.DEFAULT_BOLD)
                titleView.setNormalType(Typeface.DEFAULT)
                titleView.minScale = .85f
                titleView.normalColor = ContextCompat.getColor(this@MyCouponActivity, R.color.colorBlack)
                titleView.selectedColor = ContextCompat.getColor(this@MyCouponActivity, R.color .color_333333)
                titleView.text = titles[index]
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                val padding = UIUtil.dip2px(context, 7.0)
                titleView.setPadding(padding, 0, padding, 0)
                // Tapping a title only moves the pager; the indicator follows through the bind
                // call at the end of initView.
                titleView.setOnClickListener {
                    vpCoupon.currentItem = index
                }

                return titleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LineGradientPagerIndicator(this@MyCouponActivity)
                // 固定线宽模式,配合 lineWidth 使用
                indicator.mode = 2
                // The offset, corner radius and line width are given in dp and converted to pixels
                // for the current display density.
                indicator.yOffset = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 14.0).toFloat()
                return indicator
            }
        }
        indicatorCoupon.navigator = navigator
        // Forwards the pager's scroll and selection events to the indicator so the underline
        // slides between titles.
        ViewPagerHelper.bind(indicatorCoupon, vpCoupon)
    }

    override fun loadData() {

    }
}
