/*
 * Opens after-sale submission with the order's refundable SKUs and the order itself; nothing
 * happens while no order info is loaded.
 */
package com.selravik.app.order

class OpenAfterSaleSubmitAction(private val activity: OrderDetailActivity) : Function0<Unit> {
    override fun invoke() {
        val orderInfo = this.activity.orderInfo
        if (orderInfo != null) {
            this.activity.navigateAfterSaleSubmit(this.activity.getRefundableSkus(orderInfo), orderInfo, true)
        }
    }
}
