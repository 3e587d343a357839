/*
 * Runs the activity's group-buy check with a callback that calls showSkuInfo(3).
 */
package com.selravik.productdetail

class CheckGroupBuySkuDialogAction(
    private val activity: ProductDetailActivity
) : () -> Unit {

    override fun invoke() {
        activity.checkGroupBuy { activity.showSkuInfo(3) }
    }
}
