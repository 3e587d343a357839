package com.selravik.app.event.wx

/**
 * wx分享数据变化
 */
data class WXShareMessage(
        /**
         * 分享结果码
         */
        var code: Int
)
