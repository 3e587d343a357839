/*
 * Image click callback that only delegates to the activity's showShareProductDialog.
 */
package com.selravik.productdetail

import android.widget.ImageView

class ShareProductListener(
    private val activity: ProductDetailActivity
) : (ImageView?) -> Unit {

    override fun invoke(view: ImageView?) {
        activity.showShareProductDialog()
    }
}
