/*
 * Click callback for an image that opens the activity's share-product dialog.
 */
package com.selravik.productdetail

import android.widget.ImageView

class ShareProductImageListener(
    private val activity: ProductDetailActivity
) : (ImageView?) -> Unit {

    override fun invoke(view: ImageView?) {
        activity.showShareProductDialog()
    }
}
