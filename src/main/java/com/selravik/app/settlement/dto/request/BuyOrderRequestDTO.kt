/*
 * Holds the data for placing an order tied to an earlier pre-order by id.
 */
package com.selravik.app.settlement.dto.request

import com.selravik.commonlib.NotProguard

/**
 * Address, invoice, recharge number and comments are nullable; membershipRewardIds defaults to
 * null.
 */
@NotProguard
data class BuyOrderRequestDTO(
    var addressId: String?,
    var appId: String,
    var joinMembership: Boolean,
    var upgradeExpressChannel: Boolean,
    var paymentChannel: String,
    var preOrderId: String,
    var accountBalanceDeductAmount: Long,
    var orderInvoiceVO:OrderInvoiceRequestDTO?,
    var rechargeMobile: String?,
    var userComments: String?,
    var membershipRewardIds: List<Long>? = null
)
