package com.selravik.app.user.api.dto

import com.selravik.commonlib.NotProguard

/*
 * 商品池商品列表响应
 */
@NotProguard
data class GoodsPoolListResponseDTO(
    var spuId: Long,
    var spuName:String,
    var imgUrl: String,
    var price:Long,
    var memberPrice: Long,
    var spuStyle: SpuPriceStyle,
    var spuStock: Long?,
    var saleBeginDate: Long
)
