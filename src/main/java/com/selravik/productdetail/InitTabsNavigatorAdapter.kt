/*
 * Supplies a MagicIndicator with one scaling title per string in titles and no indicator line.
 * Tapping a title selects that tab and scrolls the activity's NestedScrollView so the matching
 * section sits just below the title bar. Titles map to sections by position: indexes 0 to 3 point
 * at fixed view ids, so the titles array must follow that order.
 */
package com.selravik.productdetail

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.selravik.app.R
import com.selravik.commonlib.utils.DpUtil
import com.selravik.home.ScaleTransitionPagerTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

internal class InitTabsNavigatorAdapter(
    private val activity: ProductDetailActivity,
    private val titles: Array<String>,
    private val indicator: MagicIndicator
) : CommonNavigatorAdapter() {

    override fun getTitleView(context: Context?, index: Int) =
        ScaleTransitionPagerTitleView(context).apply {
            // 设置 普通状态和选中的字体
            setNormalType(Typeface.DEFAULT)
            setSelectedType(Typeface.DEFAULT_BOLD)
            // Unselected titles use a minimum scale of 0.85; the normal and selected colours are
            // the same, so colour does not change on selection.
            minScale = 0.85F
            // context!! throws NullPointerException if the navigator passes a null context.
            normalColor = ContextCompat.getColor(context!!, R.color.color_333333)
            selectedColor =
                ContextCompat.getColor(context, R.color.color_333333)
            text = titles[index]
            textSize = 17f
            val padding = DpUtil.dp2pxInt(context, 10f)
            setPadding(padding, 0, padding, 0)
            // Each title gets its own listener that captures its index, so the scroll target is
            // fixed when the view is created.
            setOnClickListener(object : View.OnClickListener {
                @Instrumented
                override fun onClick(view: View?) {
                    VdsAgent.onClick(this, view)
                    // Selects the tapped tab in the indicator before scrolling to its section.
                    indicator.onPageSelected(index)
                    // Filled with the section's x and y screen coordinates; only y is used.
                    val location = IntArray(2)
                   val toolbar=  this@InitTabsNavigatorAdapter.activity.findViewById<ConstraintLayout>(R.id.rvProductTitleView)
                    // Subtracting the title bar height stops the section from ending up hidden
                    // behind the bar.
                    val titleHeight=toolbar.height
                    // An index above 3 leaves location at 0,0, so count becomes minus the title
                    // height and the page scrolls up by that much.
                    when (index) {
                        0 -> {
                            //商品信息
                            this@InitTabsNavigatorAdapter.activity.findViewById<LinearLayout>(R.id.productInfo)
                                .getLocationOnScreen(location)
                        }
                        1 -> {
                            //评价
                            this@InitTabsNavigatorAdapter.activity.findViewById<ConstraintLayout>(R.id.evaluation_container)
                                .getLocationOnScreen(location)
                        }
                        2 -> {
                            //详情
                            this@InitTabsNavigatorAdapter.activity.findViewById<View>(R.id.detail_container)
                                .getLocationOnScreen(location)
                        }
                        3 -> {
                            //推荐
                            this@InitTabsNavigatorAdapter.activity.findViewById<ConstraintLayout>(R.id.clRecommendHeader)
                                .getLocationOnScreen(location)
                        }
                    }
                    // Example: a section top at screen y 900 with a 120 px title bar gives count
                    // 780, which moves the section top to y 120. A section above the viewport
                    // gives a negative count and scrolls up.
                    val count=location[1] - titleHeight
                    // scrollBy is relative, so the same calculation works from any current scroll
                    // position.
                    this@InitTabsNavigatorAdapter.activity.findViewById<NestedScrollView>(R.id.productScrollView).
                        scrollBy(0,count)
                }
            })
        }

    override fun getCount() = titles.size

    /**
     * Returning null means the navigator draws no indicator under the tabs.
     */
    override fun getIndicator(context: Context?): IPagerIndicator? = null
}
