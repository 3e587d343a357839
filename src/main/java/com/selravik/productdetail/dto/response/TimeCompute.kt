package com.selravik.productdetail.dto.response

import com.selravik.commonlib.NotProguard

/**
 * Only hints and memberHints may be null; every other field must be present.
 */
@NotProguard
data class TimeCompute(
    val expectedTime: Long,//预计到达时间
    val expectedHours: Long,//预计时效 ： 明天，2天
    val latestDeliverTime: Long,//最新发货时间
    val location: String,//常驻地址
    val hints: String?,//温馨提示
    val memberHints: String?//会员提示
)
