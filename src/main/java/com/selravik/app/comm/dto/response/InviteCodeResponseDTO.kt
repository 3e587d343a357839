package com.selravik.app.comm.dto.response

import com.selravik.common.HelpPromoRule
import com.selravik.commonlib.NotProguard

/**
 * 助力活动邀请码与分享规则 (promo/help/invitation/{skuId}/{promoId})
 */
@NotProguard
data class InviteCodeResponseDTO(
    val invitationCode: String?,
    val helpPromoRule: HelpPromoRule
)
