package com.selravik.home.dto.response

import com.selravik.commonlib.NotProguard

/**
 * 促销信息
 */
@NotProguard
data class PromotionResponseDTO(
        var title: String,// 名称
        var memberPrice: Long, // 会员价
        var price: Long, // 标准价
        var image: String // 图片地址
)
