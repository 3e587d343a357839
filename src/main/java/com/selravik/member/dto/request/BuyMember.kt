package com.selravik.member.dto.request

import com.selravik.commonlib.NotProguard

/**
 * 参数相关
 */
@NotProguard
data class BuyMember(
    var appId: String,
    var membershipType: Long,
    var paymentChannel: String,
    var price: Long,
    // 余额扣减金额
    var accountBalanceDeductAmount: Long
)
