/*
 * Holds total refunded balances, a service number and a per-item breakdown.
 */
package com.selravik.sale.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
data class ReturnMoneyResponseDTO(
    var accountBalance: Long,
    var familyBalance: Long,
    var orderItemAccountList: List<OrderItemAccount>,
    var serviceNo: String
)
