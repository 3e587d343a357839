/*
 * No-argument action that calls the activity's showSkuInfo with 2.
 */
package com.selravik.productdetail

class ShowSkuDialog2Action(
    private val activity: ProductDetailActivity
) : () -> Unit {

    override fun invoke() {
        activity.showSkuInfo(2)
    }
}
