/*
 * Holds balance amounts, counts and ids for one order item, all as Int.
 */
package com.selravik.sale.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
data class OrderItemAccount(
    var accountBalance: Int,//餐币
    var familyBalance: Int,//家币
    var number: Int,
    var orderItemId: Int,
    var quantity: Int,
    var skuId: Int
)
