package com.selravik.exchange.dto

import com.vivo.push.NoPorGuard

/**
获取兑换码兑换记录列表参数
 */
@NoPorGuard
data class ExchangeRecordingRequestDTO(
        /**
         * 默认0
         */
        var page: Int = 0,
        /**
         * 默认null
         */
        var query: Any? = null,
        /**
         * 默认10
         */
        var size: Int = 10
)
