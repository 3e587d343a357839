/*
 * Builds a tabbed list of group-buy offers. loadData first watches the view model's page data and
 * then asks the view model to fetch it. Each page that arrives sets the banner and colors, then
 * rebuilds the pager with one GroupListFragment per template. With two or more templates, a
 * MagicIndicator tab bar is built with the page's text color and tied to the ViewPager. With
 * fewer, the bar is hidden.
 */
package com.selravik.group

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.comm.dto.response.PromoTemplateDTO
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.DpUtil
import com.selravik.group.fragment.GroupListFragment
import com.selravik.group.viewmodel.GroupPageVM
import com.selravik.home.ScaleTransitionPagerTitleView
import com.selravik.vip.adapter.VipTabAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

@Route(path = "/pages/group-list/group-list")
class GroupListActivity : CommonTitleAppActivity() {

    override fun initView() {
        titleView.setTitle("等你来参团")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_list
    }

    /**
     * The observer is attached before getGroupPage is called, so the result of that request
     * arrives here. Every later emission runs the whole block again and builds a new adapter with
     * fresh fragments.
     */
    override fun loadData() {
        // Observe the ViewModel's LiveData
        groupPageVM.groupPageData.observe(this, Observer { groupPageVO ->
            if (groupPageVO != null) {
                // Show template tabs
                showTemplates(groupPageVO.templates)
                // Load background image if available
                try {
                    // Any exception in this block is caught and dropped, for example
                    // Color.parseColor rejecting a malformed color string. The steps after the
                    // failing one are skipped, so an invalid backgroundColor also leaves the
                    // navigator color unset, while the tabs built above stay in place.
                    if (groupPageVO.backgroundImg.isNullOrEmpty()) {
                        findViewById<ImageView>(R.id.groupBanner).setVisible(false)
                    } else {
                        findViewById<ImageView>(R.id.groupBanner).setVisible(true)
                        HGImageLoaderManager.load(
                            ImageLoaderOptions.Builder(
                                findViewById(R.id.groupBanner),
                                groupPageVO.backgroundImg ?: ""
                            ).build()
                        )
                    }
                    // Set background color if provided
                    if (!groupPageVO.backgroundColor.isNullOrEmpty()) {
                        findViewById<ViewPager>(R.id.groupVp).setBackgroundColor(
                            Color.parseColor(groupPageVO.backgroundColor)
                        )
                    }
                    // Set navigator background color if provided
                    if (!groupPageVO.navigatorBgColor.isNullOrEmpty()) {
                        findViewById<MagicIndicator>(R.id.groupMg).setBackgroundColor(
                            Color.parseColor(groupPageVO.navigatorBgColor))
                    }
                } catch (e: Exception) {
                }
            }
        })

        // Trigger data load through the ViewModel
        groupPageVM.getGroupPage()
    }

    override fun initListener() {
    }

    // ViewModel instance obtained via delegation
    private val groupPageVM: GroupPageVM by viewModels()

    /**
     * Only a null list is replaced. The single default template has id -1 and no name, so it gives
     * one page and no tab bar. An empty list is passed on unchanged and gives a pager with no
     * pages.
     */
    private fun showTemplates(templates: List<PromoTemplateDTO>?) {
        if (templates != null) {
            setupTabs(templates)
        }else{
            // If no templates,use default
            setupTabs(listOf(PromoTemplateDTO(-1, null, null)))
        }
    }

    private fun setupTabs(templates: List<PromoTemplateDTO>) {
        // Create a list of GroupListFragment instances based on template IDs
        val fragments = ArrayList<Fragment>()
        templates.forEach { template ->
            fragments.add(GroupListFragment.newInstance(template.id))
        }
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment reaches the
        // resumed state, and the other pages stop at started.
        val adapter = VipTabAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT).apply {
            setFragments(fragments)
        }
        // Preload all tabs and set the adapter
        findViewById<ViewPager>(R.id.groupVp).offscreenPageLimit = fragments.size
        findViewById<ViewPager>(R.id.groupVp).adapter = adapter
        // Hide tab navigator if there's at most one template
        if (templates.size <= 1) {
            findViewById<MagicIndicator>(R.id.groupMg).visibility = View.GONE
        } else {
            findViewById<MagicIndicator>(R.id.groupMg).visibility = View.VISIBLE
            // Use the tab text color if provided and valid, or a default color
            val txtColor = groupPageVM.groupPageData.value?.navigatorTextColor
                ?.let {
                    // An empty or unparseable navigatorTextColor becomes null here, and so does a
                    // null value through the safe call, so both fall back to color_333333. The
                    // value is read from the LiveData's current value, which inside the observer
                    // is the page just delivered.
                    if (it.isEmpty()) null else try {
                        Color.parseColor(it)
                    } catch (e: Exception) {
                        null
                    }
                }
                ?: ContextCompat.getColor(this, R.color.color_333333)
            val titles = templates.map { it.name ?: "" }
            val commonNavigator = CommonNavigator(this).apply {
                // Adjust mode spreads the tabs evenly across the bar's width. It is on for up to 4
                // titles and off from 5 upward, so 3 titles fill the bar but 6 keep their own
                // widths.
                isAdjustMode = titles.size < 5
                rightPadding = DpUtil.dpToPx(this@GroupListActivity, 14f)
                this.adapter = object : CommonNavigatorAdapter() {
                    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                        return ScaleTransitionPagerTitleView(context).apply {
                            minScale = 0.77f
                            normalType = Typeface.DEFAULT
                            selectedType = Typeface.DEFAULT
                            // Normal and selected states share the same color and typeface, so the
                            // selected tab is set apart only by the scale change (minScale 0.77)
                            // and by the indicator line.
                            normalColor = txtColor
                            selectedColor = txtColor
                            text = titles[index]
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                            setOnClickListener {
                                // A tap moves the pager to the same index because titles and
                                // fragments come from the same templates list in the same order.
                                this@GroupListActivity.findViewById<ViewPager>(R.id.groupVp).setCurrentItem(index)
                            }
                        }
                    }

                    override fun getCount(): Int {
                        return titles.size
                    }

                    override fun getIndicator(context: Context?): IPagerIndicator? {
                        return LinePagerIndicator(context).apply {
                            // MODE_EXACTLY draws the line at the fixed lineWidth of 28dp instead
                            // of sizing it to the title. The line is 2dp high, has 1dp rounded
                            // corners and is offset 5dp.
                            mode = LinePagerIndicator.MODE_EXACTLY
                            setColors(txtColor)
                            roundRadius = UIUtil.dip2px(context, 1.0).toFloat()
                            lineWidth = UIUtil.dip2px(context, 28.0).toFloat()
                            lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                            yOffset = UIUtil.dip2px(context, 5.0).toFloat()
                        }
                    }
                }
            }
            findViewById<MagicIndicator>(R.id.groupMg).navigator = commonNavigator
            // bind passes the pager's scroll and selection events to the indicator, so the tab bar
            // follows swipes.
            ViewPagerHelper.bind(findViewById(R.id.groupMg), findViewById(R.id.groupVp))
        }
    }
}
