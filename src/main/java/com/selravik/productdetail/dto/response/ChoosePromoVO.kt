package com.selravik.productdetail.dto.response

import com.selravik.commonlib.NotProguard

/**
 * 选择促销弹窗中的一个促销方案
 */
@NotProguard
data class ChoosePromoVO(
    val promoTypeName: String?,
    val promoId: Long?,
    val promoTag: String?,
    val promoName: String?,
    val isQualified: Boolean,
    val skuList: List<PromoSkuVO>?,
    val jumpUrl: String?,
    var isSelected: Boolean
)
