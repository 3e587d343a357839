package com.selravik.home.vlayout.dto

import com.selravik.commonlib.NotProguard

/**
 * One coupon of a benefit cycle. couponState: 2 can be received, 3 received (use it).
 */
@NotProguard
data class CouponInfoDTO(
    val infoId: Long?,
    val couponName: String?,
    val deductAmount: Long?, // 抵扣金额（分）
    val description: String?,
    var couponState: Int?,
    var couponBeginDate: Long?,
    var couponEndDate: Long?
)
