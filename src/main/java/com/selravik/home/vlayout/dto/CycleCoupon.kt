package com.selravik.home.vlayout.dto

import com.selravik.commonlib.NotProguard

/**
 * One cycle (e.g. one day) of benefit coupons, from cycleBeginTime to cycleEndTime (ms).
 */
@NotProguard
data class CycleCoupon(
    val cycleBeginTime: Long?,
    val cycleEndTime: Long?,
    val couponInfoList: List<CouponInfoDTO>?
)
