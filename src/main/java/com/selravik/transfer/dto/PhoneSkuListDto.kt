package com.selravik.transfer.dto

import com.selravik.commonlib.NotProguard

/**
 * One top-up package as it goes into a pre-order: its promotion (may be null), the quantity and
 * the sku.
 */
@NotProguard
data class PhoneSkuListDto(
    var promotionId: Int?,
    var quantity: Int?,
    var skuId: Long?
)
