/*
 * Holds one page of orders, which may be null, plus a non-null next string.
 */
package com.selravik.app.order

import com.selravik.app.pay.dto.OrderInfoResponseDTO
import com.selravik.commonlib.NotProguard

@NotProguard
data class OrderStatusResponseDTO(
    var orders: MutableList<OrderInfoResponseDTO>?,
    var next: String
)
