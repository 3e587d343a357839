package com.selravik.vip.dto

import com.selravik.app.comm.dto.response.SpuPriceStyle
import com.selravik.commonlib.NotProguard

/**
 * 年享礼包dto
 */
@NotProguard
data class YearPackResponseDTO(
    val beginDate: Long?,
    val endDate: Long?,
    //图片链接
    var imgUrl: String,
    //年享礼包名称
    var spuName: String,
    //规格信息
    var label: String,
    //市场价
    var price: Long,
    var memberPrice: Long?,
    //营销活动id
    var promoId: Int,
    //年享活动价
    var promoPrice: Long,
    //活动类型
    var promoType: Int,
    var skuId: Long,
    var spuId: Long,
    //活动状态
    var state: Int,
    //库存
    var stock: Int,
    //活动名称
    var useName: String,
    var mainUrl: String,

    var saleBeginDate: Long,

    var spuStyle: SpuPriceStyle?
)
