/*
 * No-argument action that calls the activity's showSkuInfo with 1.
 */
package com.selravik.productdetail

class ShowSkuDialog1Action(
    private val activity: ProductDetailActivity
) : () -> Unit {

    override fun invoke() {
        activity.showSkuInfo(1)
    }
}
