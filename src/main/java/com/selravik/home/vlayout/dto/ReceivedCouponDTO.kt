/*
 * Holds nullable coupon begin and end dates; couponState defaults to null.
 */
package com.selravik.home.vlayout.dto

import com.selravik.commonlib.NotProguard

@NotProguard
data class ReceivedCouponDTO(
    val couponBeginDate: Long?,
    val couponEndDate: Long?,
    val couponState: Int? = null
)
