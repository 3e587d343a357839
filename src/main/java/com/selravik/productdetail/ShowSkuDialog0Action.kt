/*
 * No-argument action that calls the activity's showSkuInfo with 0.
 */
package com.selravik.productdetail

class ShowSkuDialog0Action(
    private val activity: ProductDetailActivity
) : () -> Unit {

    override fun invoke() {
        activity.showSkuInfo(0)
    }
}
