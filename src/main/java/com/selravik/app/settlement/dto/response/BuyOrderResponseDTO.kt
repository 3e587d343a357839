/*
 * Carries a buy order's payment parameters, confirmed amount, SKU lists and error details.
 */
package com.selravik.app.settlement.dto.response

import com.selravik.commonlib.NotProguard

/**
 * A plain class, so equality is by reference and no copy or toString is generated.
 */
@NotProguard
class BuyOrderResponseDTO(

    var appId : String,

    var channel : String,

    var nonceStr : String,

    var orderNo : Long,

    var packageStr : String,

    var partnerId : String,

    var prepayId : String,

    var sign : String,

    var timestamp : String,

    var paymentAmount : Long,  // 确认支付金额

    val limitedSkuIds: List<Long>?,

    var skuList : List<PreOrderSku>,

    var errorTitle : String,

    var recoverable : Boolean = false,

    var orderInfo: String? = null
)
