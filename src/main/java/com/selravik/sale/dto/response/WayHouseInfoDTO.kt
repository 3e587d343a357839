package com.selravik.sale.dto.response

import com.selravik.commonlib.NotProguard

/**
 * 仓库地址 dto
 */
@NotProguard
data class WayHouseInfoDTO(
    val address: String,
    val consignee: String,  //收件人
    val consigneeMobile: String,
    val postalCode: String
)
