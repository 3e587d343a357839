package com.selravik.sale.dto.response

import com.selravik.commonlib.NotProguard

/**
 * {@link AfterSaleDetialEventDTO}
 */
@NotProguard
data class AfterSaleDetailDTO(
    val amount: Long, // 优惠后总价
    val applyTime: Long, // 申请售后时间
    val freight: Long, // 运费
    val orderItemList: List<OrderItem>, // 商品数据
    val refundMethod: String, // 退款去向
    val serviceNo: String, // 售后单号
    val serviceType: Int, // 售后类型
    val status: Int // 售后单状态
)
