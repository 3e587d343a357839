package com.selravik.app.order.dto

import com.selravik.commonlib.NotProguard

/**
 * 物流详情
 * @property opCode 物流节点编号
 * @property opContent 节点内容
 * @property opTime 节点时间
 * @property seq 节点顺序
 * @property state 物流状态
 */
@NotProguard
data class ExpressItemDTO(
    val opCode: String,
    val opContent: String,
    val opTime: Long,
    val seq: Int,
    val state: String
)
