/*
 * Immutable coupon record in which every field, including amounts, rate and type codes, is
 * nullable and needs a check before use.
 */
package com.selravik.common

import com.selravik.commonlib.NotProguard

@NotProguard
data class CouponInfo(
    val deductAmount: Int?,
    val discountRate: Int?,
    val id: Long?,
    val limitAmount: Int?,
    val name: String?,
    val rangeType: Int?,
    val type: Int?
)
