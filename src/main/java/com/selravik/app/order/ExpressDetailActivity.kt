/*
 * Shows tracking details for one or more parcels passed in as a Parcelable list extra under
 * EXPRESS_INFO. initView creates one ExpressDetailFragment per parcel, hands the fragments and
 * data to a pager adapter, and builds a MagicIndicator tab strip with one tab per parcel. Tab
 * clicks move the ViewPager, and ViewPagerHelper.bind feeds pager scrolling back into the strip,
 * so the two stay in step. Without the extra, the screen shows a toast and closes; with a single
 * parcel, the tab strip is hidden.
 */
package com.selravik.app.order

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.order.adapter.ExpressFragmentAdapter
import com.selravik.app.pay.dto.ExpressDetails
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.extensions.isEmptyList
import com.selravik.home.LineGradientPagerIndicator
import com.selravik.home.ScaleTransitionPagerTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * 物流详情
 */
@Route(path = "/order/express/detail")
class ExpressDetailActivity : CommonTitleAppActivity() {

    private var navigator: CommonNavigator? = null

    private var expressList: ArrayList<ExpressDetails>? = null

    private var expressAdapter: ExpressFragmentAdapter? = null

    override fun initView() {
        titleView.setTitle("物流跟踪")

        //订单物流信息
        expressList = intent.getParcelableArrayListExtra("EXPRESS_INFO")

        // If the extra is absent, the elvis branch runs: it toasts, finishes and returns, so
        // nothing below touches a null list. A present list, even an empty one, passes through.
        expressList?.let { express ->
            express
        } ?: let {
            ToastUtils.showCenterToast(this, "缺少物流信息")
            finish()
            return
        }

        //动态修改显示几个物流包裹
        val expressMagic = findViewById<FrameLayout>(R.id.expressMagic)
        // Tabs only help with two or more parcels; for example, one parcel hides the strip while
        // three show it.
        if(isEmptyList(expressList)||expressList!!.size==1){
            expressMagic.visibility = View.GONE
        }else{
            expressMagic.visibility = View.VISIBLE
        }

        // With this behavior, only the visible page's fragment reaches RESUMED; the others stay at
        // STARTED.
        expressAdapter = ExpressFragmentAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        val fragments = arrayListOf<Fragment>()
        //fragment数据初始化
        expressList?.let { expressList ->
            expressList.forEach {
                fragments.add(ExpressDetailFragment.newInstance(it))
            }
            expressAdapter?.setFragmentsAndDetails(fragments, expressList)
            findViewById<ViewPager>(R.id.expressVp).adapter = expressAdapter
            // Keeping every page off screen retains all parcel fragments, so switching tabs never
            // recreates them; for an empty list, ViewPager raises the limit to its minimum of 1.
            findViewById<ViewPager>(R.id.expressVp).offscreenPageLimit = expressList.size
            //物流包裹数量设置
            navigator = CommonNavigator(this)
            // Up to four tabs share the strip width evenly; five or more scroll horizontally.
            navigator!!.isAdjustMode = expressList.size <= 4
            navigator!!.adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return expressList.size
                }

                override fun getIndicator(context: Context?): IPagerIndicator {
                    val indicator = LineGradientPagerIndicator(this@ExpressDetailActivity)
                    // MODE_EXACTLY draws the line at lineWidth, 14dp here, instead of the title's
                    // width; yOffset lifts it 6dp from the bottom, and the 3dp radius rounds its
                    // ends.
                    indicator.mode = LinePagerIndicator.MODE_EXACTLY
                    indicator.setYOffset(UIUtil.dip2px(context, 6.0))
                    indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                    indicator.lineWidth = UIUtil.dip2px(context, 14.0).toFloat()
                    return indicator
                }

                override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                    val titleView = ScaleTransitionPagerTitleView(context)
                    titleView.setSelectedType(Typeface.DEFAULT_BOLD)
                    titleView.setNormalType(Typeface.DEFAULT)
                    titleView.setMinScale(0.9f)
                    titleView.setNormalColor(ContextCompat.getColor(this@ExpressDetailActivity, R.color.colorBlack))
                    titleView.setSelectedColor(ContextCompat.getColor(this@ExpressDetailActivity, R.color.color_333333))
                    // Labels are one-based: index 0 reads 包裹1 and index 2 reads 包裹3.
                    titleView.text = "包裹${index + 1}"
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)//为名称大小
                    var padding = 20.0;
                    // Example: three parcels get 7dp side padding to fit the evenly split strip;
                    // six parcels get 20dp, spacing the scrolling tabs apart.
                    if (expressList.size <= 4) {
                        padding = 7.0
                    }
                    titleView.setPadding(UIUtil.dip2px(context, padding), 0, UIUtil.dip2px(context, padding), 0)
                    titleView.setOnClickListener {
                        // Only the pager is moved here; the indicator follows through the binding
                        // set up after the navigator.
                        findViewById<ViewPager>(R.id.expressVp).currentItem = index
                    }
                    return titleView
                }
            }

            // The navigator must be attached before the bind below, which relays pager callbacks
            // to it.
            findViewById<MagicIndicator>(R.id.expressMagic).setNavigator(navigator)
        }

        //关联viewpager
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.expressMagic), findViewById<ViewPager>(R.id.expressVp))
    }

    override fun initListener() {

    }

    override fun loadData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_express_detail
    }

}
