/*
 * Refund-amount query for the chosen order lines, where serviceNo may be null.
 */
package com.selravik.sale.dto.request

import com.selravik.commonlib.NotProguard

@NotProguard
data class ReturnMoneyRequestDTO(
    var orderItemList: List<OrderItem>,
    var orderNo: Long,
    var serviceNo: String?
)
