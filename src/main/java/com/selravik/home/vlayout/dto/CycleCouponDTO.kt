/*
 * Holds coupon counts, cycle index and type, and a nullable coupon list.
 */
package com.selravik.home.vlayout.dto

import com.selravik.commonlib.NotProguard

@NotProguard
data class CycleCouponDTO(
    val couponCount: Int,
    val couponCycleList: List<CycleCoupon>?,
    val cycleIndex: Int,
    val cycleType: Int,
    val receiveCount: Int
)
