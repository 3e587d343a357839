/*
 * Holds a nullable info id with an integer receive type, both mutable.
 */
package com.selravik.coupon.dto

import com.selravik.commonlib.NotProguard

@NotProguard
data class CouponReceiveStatus(
    var infoId: Long?,
    var receiveType: Int
)
