/*
 * Holds pre-order creation data; location and skuList are nullable, and groupBuyId defaults to
 * null.
 */
package com.selravik.app.settlement.dto.request

import com.selravik.commonlib.NotProguard

@NotProguard
data class BuyPreOrderRequestDTO(
    var location: String?,
    var skuList: List<SkuListBean>?,
    var type: String,
    var groupBuyId: String? = null
)
