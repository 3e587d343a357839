/*
 * Describes one prize as the lottery API returns it: its ids, image, name, jump target, issue
 * limit, audience list, type and value.
 */
package com.selravik.app.comm.view.pan.dto

import com.selravik.commonlib.NotProguard

/**
 * Only type is non-nullable. Value stays a String, so a caller that needs a number must parse it.
 */
@NotProguard
data class PrizesDTO(
    public val applyCrowdType: List<Int>?,
    /**
     * 奖品id
     */
    public val id: Long?,
    /**
     * 奖品图
     */
    public val imgUrl: String?,
    /**
     * 当前奖品最大发奖数量
     */
    public val issueMaxQuantity: Int?,
    /**
     * 跳转地址
     */
    public val jumpUrl: String?,
    /**
     * 抽奖表ID
     */
    public val lotteryId: Long?,
    /**
     * 奖品名称
     */
    public val name: String?,
    /**
     * 奖品类型
     */
    public val type: Int,
    /**
     * 当前奖品的值（比如抽到10金币就是10这个值）
     */
    public val value: String?
)
