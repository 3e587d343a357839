package com.selravik.seckill.dto

import com.selravik.commonlib.NotProguard

/**
 * 秒杀商品
 */
@NotProguard
data class SecKillProductDTO(
    var beginDate: Long = 0L,
    var endDate: Long = 0L,
    var buttonState: Int = 0,
    var mainImgUrl: String = "",
    var maxSaleStock: Long = 0L,
    var price: Long = 0L,
    var progress: Int = 0,
    var progressText: String = "",
    var promoId: Int = 0,
    var promoPrice: Long = 0L,
    var seckillType: Int = 0,
    var identityType: Int = -1,
    var spuId: Long = 0L,
    var spuName: String = "",
    var skuId: Long?
)
