package com.selravik.productdetail.dto.response

import com.selravik.commonlib.NotProguard

/**
 * 运费文案配置 (FREIGHT_TEXT)
 */
@NotProguard
data class FreightTextDTO(
    val self: String?,//自营商品
    val merchant: String?//商家商品
)
