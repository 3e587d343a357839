/*
 * One order line to refund, given by its item id, SKU id and quantity.
 */
package com.selravik.sale.dto.request

import com.selravik.commonlib.NotProguard

@NotProguard
data class OrderItem(
    var number: Int,
    var orderItemId: Long,
    var skuId: Long
)
