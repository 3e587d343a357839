/*
 * Delegates to the activity's checkout-counter navigation, passing the activity itself.
 */
package com.selravik.app.order

class OpenCheckoutCounterAction(private val activity: OrderDetailActivity) : Function0<Unit> {
    override fun invoke() {
        this.activity.navigateToCheckoutCounter(this.activity)
    }
}
