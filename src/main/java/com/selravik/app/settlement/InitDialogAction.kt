/*
 * A no-argument callback that triggers the settlement activity's coupon change.
 */
package com.selravik.app.settlement

class InitDialogAction(
        private val activity: SettlementActivity
) : () -> Unit {
    override fun invoke() {
        SettlementActivity.changeCoupons(activity)
    }
}
