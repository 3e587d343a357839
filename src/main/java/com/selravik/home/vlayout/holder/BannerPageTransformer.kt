package com.selravik.home.vlayout.holder

import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Scales pages by their distance from the centre while the pager scrolls. Height shrinks twice as
 * fast as width, and pages at or beyond one page away are reset to full size.
 */
object BannerPageTransformer: ViewPager.PageTransformer{
    override fun transformPage(page: View, position: Float) {
        when {
            //position的范围[-1,0]
            position >= -1f && position <= 0f -> {
                // For example, position -0.5 gives scaleX 0.95 and scaleY 0.9, and position -1
                // gives 0.9 and 0.8.
                page.scaleX = 1f + 0.1f * position
                page.scaleY = 1f + 0.2f * position
            }
            //(0,1]
            position > 0f && position <= 1f -> {
                // This mirrors the left side: position 0.5 also gives 0.95 and 0.9, so both
                // neighbours shrink equally.
                page.scaleX = 1f - 0.1f * position
                page.scaleY = 1f - 0.2f * position
            }
            else -> {
                // Pages further away are reset, so they do not keep a scale from an earlier
                // transform.
                page.scaleX = 1f
                page.scaleY = 1f
            }
        }
    }

}
