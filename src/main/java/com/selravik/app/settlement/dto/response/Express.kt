/*
 * Describes one delivery option: channel name and code, a time-limit hint, the expected arrival
 * and the latest dispatch time, all nullable and mutable.
 */
package com.selravik.app.settlement.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
data class Express(
    /*物流方式名称*/
    var expressChannelName: String?,
    /*物流方式code标识*/
    var expressChannelCode: String?,
    /*时效*/
    var hints: String?,
    /*预估送达时间*/
    var expectedTime: String?,
    /*最晚发配时间*/
    var latestDeliverTime: String?

)
