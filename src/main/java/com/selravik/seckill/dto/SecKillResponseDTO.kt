/*
 * Holds a response's nullable begin and end times, start text, numeric id, state and its list of
 * product entries.
 */
package com.selravik.seckill.dto

import com.selravik.commonlib.NotProguard

@NotProguard
public data class SecKillResponseDTO (
        public var beginDate: Long?,
        public var endDate: Long?,
        public var startTimeShow: String,
        public var id: Long = 0,
        public var promoState: Int = 0,
        public var seckillSkuAggrs: List<SecKillProductDTO>
)
