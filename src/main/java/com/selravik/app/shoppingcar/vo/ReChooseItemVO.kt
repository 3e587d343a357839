package com.selravik.app.shoppingcar.vo

import com.selravik.app.shoppingcar.dto.response.CartSkuDTO

/**
 * 再次选择的商品项
 */
data class ReChooseItemVO(
        val id: Long?,
        val sku: CartSkuDTO?,
        var selected: Boolean
)
