package com.selravik.app.order

/**
 * des  订单页,订单item 按钮点击事件
 */
data class OrderEventMessage(val orderOption:String)
