package com.selravik.productdetail.dto.response

import com.selravik.commonlib.NotProguard

/**
 * 单个sku在所选地区的库存与时效
 */
@NotProguard
data class SkuSFPDTO(
    val skuId: Long,
    val stock: Int?,//库存
    val timeRule: TimeCompute?//时效规则
)
