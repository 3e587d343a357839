/*
 * Groups order and free charge card counts with member end date and payment limit; only the card
 * list is non-null.
 */
package com.selravik.home.vlayout.dto

import com.selravik.commonlib.NotProguard

@NotProguard
data class FreeOrderDTO(
    /** 免费充卡总数 */
    val freeChargeCardQuantity: Int?,
    val freeChargeCards: List<FreeChargeCardsDTO>,
    val memberEndDate: Long?,
    /** 订单数量 */
    val orderQuantity: Int?,
    /** 已使用免费充卡数 */
    val usedFreeChargeCardQuantity: Int?,
    /** 限制支付金额 */
    val limitPaymentAmount: Long?,
    val previousOrderQuantity: Int?
)
