/*
 * Supplies the order API service from ApiServiceProvider each time it is invoked, as a Function0
 * for code that expects a factory.
 */
package com.selravik.app.order

import com.selravik.app.pay.api.OrderInterface
import com.selravik.config.ApiServiceProvider

object OrderInterfaceFactory: Function0<OrderInterface> {
    override fun invoke(): OrderInterface {
        return ApiServiceProvider.getService(OrderInterface::class.java)
    }
}
