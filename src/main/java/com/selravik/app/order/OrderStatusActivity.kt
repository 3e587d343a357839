/*
 * Shows the user's orders split into five status tabs. A ViewPager holds one
 * OrderStatusTabFragment per TitleBean, and a MagicIndicator strip draws the matching tab titles.
 * initView builds the title list first, then derives the fragments from it in the same order, and
 * hands both lists to the adapter, so a page index and a title index always refer to the same
 * entry. ViewPagerHelper keeps the strip and the pager in step, and the tab named by the launch
 * extra is selected last. Views are fetched through getViewById, which caches each lookup.
 */
package com.selravik.app.order

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.selravik.app.R
import com.selravik.commonlib.ui.BaseAppActivity
import com.selravik.commonlib.view.title.CommonTitleView
import com.selravik.home.LineGradientPagerIndicator
import com.selravik.home.ScaleTransitionPagerTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

@Route(path = "/order/status")
class OrderStatusActivity : BaseAppActivity() {
    private var commonNavigator: CommonNavigator? = null

    private var titleBeans: ArrayList<TitleBean>? = null

    private var fragments: ArrayList<Fragment>? = null

    private var adapter: OrderFragmentAdapter? = null

    /**
     * Tab to open on launch, read from the intent in initView; it stays null until then, so the !!
     * at the end of initView depends on that order.
     */
    private var selectedIndex: Int? = null

    /**
     * Created lazily by getViewById and maps a view id to the view that was found.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_order_status
    }

    override fun initView() {
        ImmersionBar.with(this)
            .titleBarMarginTop(getViewById<CommonTitleView>(R.id.orderTitle))
            .statusBarDarkFont(true)
            .init()

        fragments = ArrayList()
        // A missing extra falls back to 0, the first tab.
        selectedIndex = intent.getIntExtra("JUMP_TO_ORDER_ORDERSTATUS_KEY", 0)

        val fm: FragmentManager = supportFragmentManager
        // Only the visible page's fragment is moved to resumed; the other fragments stay at
        // started.
        adapter = OrderFragmentAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)

        titleBeans = ArrayList()
        // Each bean pairs a tab title with a Long and a status string; the first tab passes null
        // as its status.
        val titleBean1 = TitleBean("全部", 0L, null)
        val titleBean2 = TitleBean("待付款", 2L, "SUBMITTED")
        val titleBean3 = TitleBean("待发货", 0L, "PENDING_DELIVERY")
        val titleBean4 = TitleBean("待收货", 4L, "WAITING_RECEIPT")
        val titleBean5 = TitleBean("已完成", 0L, "COMPLETED")

        titleBeans!!.add(titleBean1)
        titleBeans!!.add(titleBean2)
        titleBeans!!.add(titleBean3)
        titleBeans!!.add(titleBean4)
        titleBeans!!.add(titleBean5)

        // One fragment per bean, added in list order, so pager position n matches titleBeans[n] in
        // getTitleView.
        titleBeans!!.forEach {
            fragments!!.add(OrderStatusTabFragment.newInstance(it))
        }

        adapter!!.setFragmentsAndTitles(fragments!!, titleBeans!!)
        getViewById<ViewPager>(R.id.orderVp).adapter = adapter
        // The limit equals the tab count, so with five tabs every page stays in memory and
        // switching tabs never destroys a fragment's view.
        getViewById<ViewPager>(R.id.orderVp).offscreenPageLimit = titleBeans!!.size

        commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the titles across the full width instead of letting them scroll.
        commonNavigator!!.isAdjustMode = true
        commonNavigator!!.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context?, position: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.selectedType = Typeface.DEFAULT_BOLD
                simplePagerTitleView.normalType = Typeface.DEFAULT
                simplePagerTitleView.minScale = 0.9f
                simplePagerTitleView.normalColor = ContextCompat.getColor(this@OrderStatusActivity, R.color.colorBlack)
                simplePagerTitleView.selectedColor = ContextCompat.getColor(this@OrderStatusActivity, R.color.color_333333)
                simplePagerTitleView.text = titleBeans!![position].title
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                // 7dp of horizontal padding, converted to pixels for this screen.
                val padding = UIUtil.dip2px(context, 7.0)
                simplePagerTitleView.setPadding(padding, 0, padding, 0)
                // A tap only moves the pager; the indicator follows through the binding set up
                // below.
                simplePagerTitleView.setOnClickListener {
                    getViewById<ViewPager>(R.id.orderVp).currentItem = position
                }
                return simplePagerTitleView
            }

            override fun getCount(): Int = titleBeans!!.size

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LineGradientPagerIndicator(this@OrderStatusActivity)
                indicator.mode = 2
                // Indicator sizes are given in dp and converted to pixels as floats.
                indicator.yOffset = UIUtil.dip2px(context, 6.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 14.0).toFloat()
                return indicator
            }
        }
        getViewById<MagicIndicator>(R.id.orderMagicIndicator).setNavigator(commonNavigator)
        // Forwards pager scroll and selection events to the indicator, so its line and title
        // styles track swipes.
        ViewPagerHelper.bind(getViewById<MagicIndicator>(R.id.orderMagicIndicator), getViewById<ViewPager>(R.id.orderVp))
        // Set after binding, so the strip also jumps to the requested tab.
        getViewById<ViewPager>(R.id.orderVp).currentItem = selectedIndex!!
    }

    override fun initData() {

    }

    override fun initListener() {
        // The back arrow in the title bar closes the screen.
        getViewById<CommonTitleView>(R.id.orderTitle).setLeftListener {
            finish()
        }
    }

    // Looks up a view once and caches it by id
    fun <T : View> getViewById(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A null result from findViewById is stored too, but null reads as a miss, so a missing id
        // is looked up again on every call.
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        // The cast is unchecked, so the type argument must match the view's real class; a mismatch
        // surfaces as a ClassCastException where the result is used.
        return view as T
    }
}
