/*
 * Click callback for the to-top image that jumps the product scroll view straight to offset 0
 * without animation.
 */
package com.selravik.productdetail

import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import com.selravik.app.R

class ScrollToTopListener(
    private val activity: ProductDetailActivity
) : (ImageView?) -> Unit {

    override fun invoke(view: ImageView?) {
        val svScroll = activity.findViewById<NestedScrollView>(R.id.productScrollView)
        svScroll.scrollTo(0, 0)
    }
}
