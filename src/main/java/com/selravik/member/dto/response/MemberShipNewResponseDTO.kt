package com.selravik.member.dto.response

import com.selravik.commonlib.NotProguard

/**
 * 会员会籍dto
 *
 * price	会籍售价
 * skuId	会籍商品id
 * tag	会籍描述文案
 * months	购买时长（月为单位）
 * promotionId	售价活动id
 * avgPrice	其他会员均价
 * promoPrice	售价活动价格
 * avgPromoPrice	其他会员均价活动价格
 */
@NotProguard
data class MemberShipNewResponseDTO(
    var avgPrice: Long?,
    var avgPromoPrice: Long?,
    var months: Int?,
    var price: Long?,
    var promoPrice: Long?,
    var skuId: Long?,
    var tag: String?,
    var promotionId: Int?,
    val activityVO: OpenActivityDTO?
)
