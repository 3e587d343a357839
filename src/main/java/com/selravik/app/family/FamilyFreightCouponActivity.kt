/*
 * Sets up a three-tab pager of freight coupon lists with a title strip. Each tab holds a
 * FamilyFreightCouponListFragment built from a type code, and the titles and types lists are
 * matched by index: the first title goes with type 1, the second with 2 and the third with 3.
 * VipTabAdapter serves those fragments to the ViewPager. A CommonNavigator draws the tab titles
 * and a line indicator, and ViewPagerHelper ties the two together so that swipes move the
 * indicator and tapping a title switches the page. All setup happens in initView; loadData and
 * initListener do nothing.
 */
package com.selravik.app.family

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.commonlib.BaseApplication
import com.selravik.home.LineGradientPagerIndicator
import com.selravik.home.ScaleTransitionPagerTitleView
import com.selravik.user.ui.api.FamilyService
import com.selravik.vip.adapter.VipTabAdapter
import app.text.CommonUtils
import kotlinx.android.synthetic.main.activity_family_freight_coupon.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import androidx.core.content.ContextCompat

/**
 * Description: 家庭运费券页
 */
@Route(path = "/family/freight/coupon")
class FamilyFreightCouponActivity : CommonTitleAppActivity() {

    @SuppressLint("WrongConstant")
    override fun initView() {
        // member state is read but not used here
        BaseApplication.getInstance().applicationComponent.userManager.isMember
        val familyService = CommonUtils.resolveService(
            BaseApplication.getInstance(),
            "BaseApplication.getInstance()",
            "BaseApplication.getInstance().applicationComponent",
            FamilyService::class.java
        ) as FamilyService
        titleView.setTitle("家庭运费券")
        // Adding or removing a title needs a matching entry in types, because getCount uses
        // titles.size while the fragments come from types.
        var titles = arrayListOf("未使用", "已使用", "已过期")
        val types = arrayListOf(1L, 2L, 3L)
        val fragments = ArrayList<Fragment>()
        types.forEach {
            fragments.add(FamilyFreightCouponListFragment.newInstance(it))
        }
        // With this behavior only the visible fragment is moved to the resumed state, and the
        // others stop at started.
        val adapter = VipTabAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        adapter.setFragments(fragments)
        vp.run {
            // A limit of 3 with three pages covers both neighbours of any page, so all three
            // fragments stay attached when switching tabs.
            offscreenPageLimit = titles.size
            setAdapter(adapter)
        }
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the titles evenly across the navigator width instead of letting them
        // scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount() = titles.size
            override fun getTitleView(context: Context, position: Int): IPagerTitleView {
                return  ScaleTransitionPagerTitleView(context).apply {
                    minScale = 0.875f
                    normalType = Typeface.DEFAULT
                    selectedType = Typeface.DEFAULT_BOLD
                    normalColor = ContextCompat.getColor(context, R.color.color_333333)
                    // Normal and selected colours are the same, so colour alone does not mark the
                    // selected tab.
                    selectedColor = ContextCompat.getColor(context, R.color.color_333333)
                    text = titles[position]
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    setOnClickListener {
                        vp.currentItem = position
                    }
                }
            }

            override fun getIndicator(context: Context?): IPagerIndicator? {
                val indicator = LineGradientPagerIndicator(context)
                indicator.setMode(2)
                // These sizes are given in dp and converted to pixels for the current display: a
                // 5dp offset, a 3dp corner radius and a 14dp line width.
                indicator.setYOffset(UIUtil.dip2px(context, 5.0).toFloat())
                indicator.setRoundRadius(UIUtil.dip2px(context, 3.0).toFloat())
                indicator.setLineWidth(UIUtil.dip2px(context, 14.0).toFloat())
                return indicator
            }
        }
        magic.navigator = commonNavigator
        ViewPagerHelper.bind(magic, vp)
    }

    override fun getLayoutId() = R.layout.activity_family_freight_coupon
    override fun loadData() {}

    override fun initListener() {}

}
