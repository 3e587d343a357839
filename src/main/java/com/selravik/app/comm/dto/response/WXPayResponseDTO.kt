/*
 * Carries the payment parameters returned for one order: app, partner and prepay ids, nonce,
 * package string, signature and timestamp.
 */
package com.selravik.app.comm.dto.response

import com.selravik.commonlib.NotProguard

/**
 * Every field is non-null and mutable; orderNo is an Int, while timestamp is kept as a String.
 */
@NotProguard
public data class WXPayResponseDTO(

    var appId: String,

    var channel: String,

    var nonceStr: String,

    var orderNo: Int,

    var packageStr: String,

    var partnerId: String,

    var prepayId: String,

    var sign: String,

    var timestamp: String
)
