package com.selravik.app.settlement.dto.response

import com.selravik.commonlib.NotProguard

/**
 * 预下单商品
 */
@NotProguard
data class PreOrderSku(
    var skuId: Long?,
    var spuId: Long?,
    var spuName: String,
    var imgUrl: String?,
    /** 购买数量 */
    var quantity: Int,
    /** 结算价(分) */
    var settlementPrice: Long,
    /** 限购提示 */
    var limitMsg: String?
)
