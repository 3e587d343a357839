/*
 * Carries one optional flag, which stays null when no value is given.
 */
package com.selravik.home.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
data class MemberCouponDTO(
    // 是否可以领取
    var hasRight: Boolean? = null
)
