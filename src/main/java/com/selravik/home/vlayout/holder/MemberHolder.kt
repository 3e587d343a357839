/*
 * Binds a home-feed cell that shows a tappable member entry above a two-page fragment carousel
 * with a tab strip. All wiring happens once in init. A click on the entry reports an analytics
 * event when the root view carries a JSONObject tag, then opens a route. The ViewPager gets two
 * HomeMemberFragment pages through a fragment adapter, and a CommonNavigator drives the
 * MagicIndicator. ViewPagerHelper links indicator and pager so swipes and tab taps stay in step,
 * and an AdSwitchTask kept in the pager's tag flips the page every four seconds.
 */
package com.selravik.home.vlayout.holder

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.app.R
import com.selravik.gio.GIOHelper
import com.selravik.home.HomeMemberFragment
import com.selravik.home.LineGradientPagerIndicator
import com.selravik.home.adapter.HomeHgMonthTabAdapter
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vo.HomeAllResponseVO
import java.lang.ref.WeakReference
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import org.json.JSONObject

class MemberHolder(context: Context, view: View) : VBaseHolder<Any?>(context, view) {

    private var openLayout: LinearLayout? = null
    private var pager: ViewPager? = null
    private var indicator: MagicIndicator? = null

    init {
        openLayout = view.findViewById(R.id.memberOpen)
        pager = view.findViewById(R.id.memberVp)
        indicator = view.findViewById(R.id.memberMg)
        // The tag is read at click time, so the JSONObject reported is whatever the feed has
        // attached to the root view by then, and the two position fields are written into that
        // same object before it is sent.
        openLayout!!.setOnClickListener { v ->
            view.getTag(R.id.home_main_view)?.let {
                if (it is JSONObject) {
                    it.put("position_var", (-1).toString())
                    it.put("positionName_var", "0")
                    GIOHelper.reportEvent("moduleClick", it)
                }
            }
            ARouter.getInstance()
                .build("/pages/vip/right")
                .withString("memberTypeStyle", "")
                .navigation()
        }

        // Two titles give the navigator a count of two, matching the two fragments created below,
        // so each tab lines up with one page.
        val pagerTitles: List<String> = listOf("", "")
        val fragmentList = ArrayList<Fragment>()
        for (index in listOf(1, 2)) {
            fragmentList.add(HomeMemberFragment.newInstance(index))
        }
        // The context must be an AppCompatActivity, because its supportFragmentManager is needed
        // for the adapter; any other Context throws ClassCastException here.
        val viewPagerAdapter = HomeHgMonthTabAdapter(
            (context as AppCompatActivity).supportFragmentManager,
            1
        )
        viewPagerAdapter.setFragments(fragmentList, pagerTitles)
        // A limit of 2 keeps both pages attached, so neither fragment is torn down while the other
        // is shown or while the timer switches between them.
        view.findViewById<ViewPager>(R.id.memberVp)?.offscreenPageLimit = 2
        view.findViewById<ViewPager>(R.id.memberVp)?.adapter = viewPagerAdapter

        val commonNavigator = CommonNavigator(context)
        //平分导航栏
        commonNavigator.setAdjustMode(true)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return pagerTitles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return SimplePagerTitleView(context).apply {

                    setNormalColor(ContextCompat.getColor(context, R.color.color999999))
                    setSelectedColor(ContextCompat.getColor(context, R.color.color_333333))
                    text = pagerTitles[index]
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
                    val dip2px = UIUtil.dip2px(context, 12.5)
                    setPadding(dip2px, 0, dip2px, 0)
                    // Tapping a tab only moves the pager; the indicator then follows through the
                    // ViewPagerHelper binding made below.
                    setOnClickListener { pager?.currentItem = index }
                }
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                return LineGradientPagerIndicator(context).apply {
                    mode = 2
                    roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                    lineWidth = UIUtil.dip2px(context, 14.0).toFloat()
                }
            }
        }
        indicator?.navigator = commonNavigator


        ViewPagerHelper.bind(indicator, pager)
        pager!!.let {
            // The pager's tag serves as a started flag: a task is posted only when the tag is
            // still empty, so running init again on the same pager view does not start a second
            // loop.
            if (it.tag == null) {
                val adSwitchTask = AdSwitchTask(it)
                it.tag = adSwitchTask
                it.postDelayed(adSwitchTask, 4000L)
            }
        }
    }

    override fun onBindData(position: Int, data: Any?) {
        // Null or any type other than HomeAllResponseVO throws here.
        bindMemberData(data as HomeAllResponseVO)
    }

    /**
     * 定时任务，互换广告位
     */
    class AdSwitchTask(viewPager: ViewPager) : Runnable {
        /**
         * Holding the pager weakly lets it be collected once its view is gone; when get() returns
         * null nothing is reposted and the loop ends.
         */
        private var pagerRef: WeakReference<ViewPager> = WeakReference(viewPager)

        override fun run() {
            pagerRef.get()?.apply {
                // With two pages this toggles: from item 0 it goes to 1, and from item 1 it goes
                // back to 0, animating each move.
                setCurrentItem(
                    if (currentItem == 0) {
                        currentItem + 1
                    } else {
                        currentItem - 1
                    }, true
                )
                // Reposting itself keeps the four-second cycle running for as long as the pager is
                // still reachable.
                postDelayed(this@AdSwitchTask, 4000L)
            }
        }
    }

    private fun bindMemberData(responseVO: HomeAllResponseVO) {

    }
}
