/*
 * Drives the product page's scroll-linked chrome on every scroll. The title bar and tab indicator
 * fade by the ratio of scrollY to the activity's scrollThreshold, the icons swap past that
 * threshold, and a clamped header alpha is stored on the activity. It then picks the indicator tab
 * from the section that has reached the title bar, shows the to-top button after half a screen,
 * and toggles the banner's small video.
 */
package com.selravik.productdetail

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.selravik.app.R
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.ViewUtil
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * 滑动监听器
 */
class ScrollChangeListener(private val activity: ProductDetailActivity) :
    NestedScrollView.OnScrollChangeListener {

    override fun onScrollChange(
        v: NestedScrollView?, scrollX: Int, scrollY: Int,
        oldScrollX: Int, oldScrollY: Int
    ) {
        ViewUtil.setBackgroundColorByRatio(
            scrollY,
            activity.scrollThreshold,
            activity.findViewById<ConstraintLayout>(R.id.rvProductTitleView)
        )
        ViewUtil.setAlphaByRatio(
            scrollY,
            activity.scrollThreshold,
            activity.findViewById<MagicIndicator>(R.id.tabLayout)
        )
        // Icons switch only strictly past the threshold; at exactly scrollThreshold the black and
        // transparent variants remain.
        activity.findViewById<ImageView>(R.id.back).setImageResource(
            if (scrollY > activity.scrollThreshold) R.drawable.icon_bck
            else R.drawable.product_detail_back_black_icon
        )
        activity.findViewById<ImageView>(R.id.share).setImageResource(
            if (scrollY > activity.scrollThreshold) R.drawable.icon_share
            else R.drawable.icon_share_trans
        )
        (if (scrollY <= 0) 0F else if (scrollY > activity.scrollThreshold) 1F else scrollY / activity.scrollThreshold.toFloat()).let {
            // The clamp keeps alpha within 0..1: with threshold 400, scrollY 100 gives 0.25,
            // scrollY 600 gives 1, and overscroll below 0 gives 0.
            activity.headerAlpha = it
        }
        val h = activity.findViewById<ConstraintLayout>(R.id.rvProductTitleView).height
        val tmp = IntArray(2)
        activity.findViewById<ConstraintLayout>(R.id.clRecommendHeader).getLocationOnScreen(tmp)
        // Sections are checked from the bottom up, so the lowest one whose on-screen top is at or
        // above the title bar height wins: recommend 3, detail 2, evaluation 1, otherwise 0.
        if (tmp[1] <= h) {
            activity.findViewById<MagicIndicator>(R.id.tabLayout).onPageSelected(3)
        } else {
            activity.findViewById<View>(R.id.detail_container).getLocationOnScreen(tmp)
            if (tmp[1] <= h) {
                activity.findViewById<MagicIndicator>(R.id.tabLayout).onPageSelected(2)
            } else {
                activity.findViewById<ConstraintLayout>(R.id.evaluation_container).getLocationOnScreen(tmp)
                if (tmp[1] <= h) {
                    activity.findViewById<MagicIndicator>(R.id.tabLayout).onPageSelected(1)
                } else {
                    activity.findViewById<MagicIndicator>(R.id.tabLayout).onPageSelected(0)
                }
            }
        }
        // The threshold is half the screen height in pixels, so on a 2000 px screen the button
        // appears beyond scrollY 1000.
        if (scrollY > activity.resources.displayMetrics.heightPixels / 2F) {
            activity.findViewById<ImageView>(R.id.detailToTop).visibility = View.VISIBLE
        } else {
            activity.findViewById<ImageView>(R.id.detailToTop).visibility = View.GONE
        }
        // Cache the banner height once, then switch the small video when scrolled past the banner
        if (activity.scrollY == 0) {
            activity.scrollY = activity.findViewById<RelativeLayout>(R.id.banner_container).height
        }
        // activity.scrollY holds the cached banner height, not this scroll offset. For example, a
        // 900 px banner plus 30 dp at 3x density (90 px) shows the small video only beyond 990.
        if (scrollY > (activity.scrollY + DpUtil.toPx(activity, 30f))) {
            activity.bannerViewController.showSmallVideo()
        } else {
            activity.bannerViewController.hideSmallVideo()
        }
    }
}
