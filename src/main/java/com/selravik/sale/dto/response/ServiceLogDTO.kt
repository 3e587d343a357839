package com.selravik.sale.dto.response

import com.selravik.commonlib.NotProguard

/**
 * 日志 dto
 */
@NotProguard
data class ServiceLogDTO(
    val applyLogVO: ApplyLogDTO,
    val processResult: String,
    val processTime: Long,
    val desc: String,  //：备注，
    val reason: String,    //：退款原因，
    val status: Int,
    var wayHouseInfoVO: WayHouseInfoDTO?,   //寄回仓库地址
    val waybillInfoVO: WaybillInfoDTO?  //运单信息
)
