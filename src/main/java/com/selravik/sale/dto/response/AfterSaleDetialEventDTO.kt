package com.selravik.sale.dto.response

import com.selravik.commonlib.NotProguard

/**
 * Named in AfterSaleDetailDTO's doc link. Adds the event log and both refund balances; the last
 * four fields are var, so they can change after construction.
 */
@NotProguard
data class AfterSaleDetialEventDTO(
    val amount: Long, //优惠后总价
    val applyTime: Long, // 申请售后时间
    val freight: Long, // 运费
    val orderItemList: List<OrderItem>, // 商品数据
    val refundMethod: String, // 退款去向
    val serviceLogList: List<ServiceLogDTO>, // 售后事件列表
    val serviceNo: String, // 售后单号
    var serviceType: Int, // 售后类型
    var status: Int, // 售后单状态
    var familyBalance: Long, // 退款到主账户的金额
    var accountBalance: Long // 退款到子账户的余额
)
