/*
 * Click callback for the back image that hands off to the activity's own back-press handling.
 */
package com.selravik.productdetail

import android.widget.ImageView

class BackButtonListener(
    private val activity: ProductDetailActivity
) : (ImageView?) -> Unit {

    override fun invoke(view: ImageView?) {
        activity.onBackPressed()
    }
}
