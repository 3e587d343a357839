package com.selravik.exchange.dto

import com.selravik.commonlib.NotProguard

/**
 * 兑换码兑换结果
 */
@NotProguard
data class ExchangeCodeResultVO(
        /**
         * 金额
         */
         var amount: Long?,
    /**
     * 描述
     */
        var description:String?,
    /**
     * 兑换码类型
     */
        var exchangeCodeType: Long?,
    /**
     * 兑换时间
     */
        var exchangeTime:Long?,
    /**
     * 兑换名称
     */
        var name: String?
)
