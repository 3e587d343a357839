/*
 * Holds one phone SKU with its price text and an optional sale price.
 */
package com.selravik.transfer.vo

import com.selravik.commonlib.NotProguard
import com.selravik.transfer.dto.PhoneSkuListDto

@NotProguard
data class PriceNumVo(
    var skuListBean: PhoneSkuListDto,
    var priceValue: String?,
    var salePrice: Long?
)
