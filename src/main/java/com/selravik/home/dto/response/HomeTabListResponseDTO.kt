package com.selravik.home.dto.response

import com.selravik.app.comm.dto.response.SpuPriceStyle
import com.selravik.commonlib.NotProguard

// Home tab列表
@NotProguard
data class HomeTabListResponseDTO(
    var spuId: Long,  // 商品id
    var spuName: String,  // 商品名称
    var imgUrl: String,  // 图片url
    var price: Long,  // 商品销售价
    var memberPrice: Long,  // 会员价
    var spuStyle: SpuPriceStyle?,  // 商品价格样式
    var spuStock: Long,  // 商品库存
    var saleBeginDate: Long //商品开售时间
)
