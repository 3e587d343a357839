/*
 * Holds the result of one draw: an optional record id and success flag, plus a prize that can't be
 * null.
 */
package com.selravik.app.comm.view.pan.dto

import com.selravik.commonlib.NotProguard

@NotProguard
public data class LotteryInfoDto(
    /**
     * 中奖用户中奖记录
     */
    public val recordId: Long?,
    public val success: Boolean?,
    /**
     * 中奖奖品信息
     */
    public val prizeInfo: PrizesDTO
)
