/*
 * Nullable grouping of coupon, pool and promo info objects.
 */
package com.selravik.common

import com.selravik.commonlib.NotProguard

@NotProguard
data class BaseInfoDto(
    val couponInfo: CouponInfo?,
    val poolInfo: PoolInfo?,
    val promoInfo: PromoInfo?
)
