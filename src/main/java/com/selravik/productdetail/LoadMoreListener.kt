/*
 * Turns a load-more pull on the product page into a jump to the section after the header. It marks
 * indicator page 2 and scrolls the product scroll view there.
 */
package com.selravik.productdetail

import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.selravik.app.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import net.lucode.hackware.magicindicator.MagicIndicator

class LoadMoreListener(
    private val activity: ProductDetailActivity
) : OnLoadMoreListener {

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        activity.findViewById<MagicIndicator>(R.id.tabLayout).onPageSelected(2)
        val svScroll = activity.findViewById<NestedScrollView>(R.id.productScrollView)
        val height: Int = activity.findViewById<LinearLayout>(R.id.productHeader).height
        val topBarHeight: Int = activity.findViewById<ConstraintLayout>(R.id.rvProductTitleView).height
        // Example: a header 1200 px tall and a title bar 150 px tall give scroll y 1050, so the
        // content after the header starts right beneath the title bar's height.
        svScroll.scrollTo(0, height - topBarHeight)
    }
}
