package com.selravik.vip.bean

import com.selravik.commonlib.NotProguard

/**
 * 会员折扣(降价)
 */
@NotProguard
data class MemberReduceInfo(
    val imgUrl: String?,
    val reduceId: String?,
    val reduceName: String?,
    val reducedAmount: Long?
)
