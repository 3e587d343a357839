package com.selravik.exchange.dto

import com.selravik.commonlib.NotProguard

/**
 * 兑换成功
 */
@NotProguard
class ExchangeSuccessDTO(
        /**
         * 是否成功
         */
        var success: Boolean,
        /**
         * 金额
         */
        var amount: Long = 0
)
