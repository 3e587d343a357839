/*
 * Opens express details through the order status controller captured at construction; a null
 * controller makes this a no-op.
 */
package com.selravik.app.order

import com.selravik.app.order.controller.OrderStatusController

class OpenExpressDetailAction(private val orderStatusController: OrderStatusController?) : Function0<Unit> {
    override fun invoke() {
        if (this.orderStatusController != null) {
            this.orderStatusController.navigateToExpressDetail()
        }
    }
}
