package com.selravik.member.dto.response

import com.selravik.commonlib.NotProguard

/**
 * 会员礼包商品
 */
@NotProguard
data class GiftProductDTO(
    var spuStock: Long,
    var spuId: Long,
    var spuName: String?,
    var imgUrl: String?,
    var price: Long,
    var memberPrice: Long,
    var saleBeginDate: Long
)
