package com.selravik.sale.dto.response

import com.selravik.commonlib.NotProguard

/**
 * 快递信息 dto
 */
@NotProguard
data class WaybillInfoDTO(
    val deliveryCompany: String, //物流公司
    val waybill: String //运单号
)
