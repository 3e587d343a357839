package com.selravik.app.order.dto

import com.selravik.commonlib.NotProguard

/**
 * 物流汇总信息
 * @property currentState 订单状态描述
 * @property deliveryCity 收件城市
 * @property expressChannel 物流公司
 * @property expressProcessVOList 物流详情
 * @property imgUrl 物流商品图片
 * @property quantity 物流数量
 * @property signCity 签收城市
 * @property trackingNumber 物流单号
 */
@NotProguard
data class ExpressSumDTO(
    val currentState: String,
    val deliveryCity: String,
    val expressChannel: String,
    val expressProcessVOList: List<ExpressItemDTO>,
    val imgUrl: String,
    val quantity: Int,
    val signCity: String,
    val trackingNumber: String
)
