package com.selravik.app.order

/**
 * des 我的订单 - 订单详情 - 实体类
 */
data class OrderDetailBean (val name:String, var value:String)
