package com.selravik.productdetail.dto.response

import com.selravik.commonlib.NotProguard

/**
 * 商品服务标签
 */
@NotProguard
data class ProductServiceDTO(
    val labelName: String?,//服务名称
    val content: String?//服务说明
)
