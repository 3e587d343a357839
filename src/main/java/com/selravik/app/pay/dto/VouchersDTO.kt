package com.selravik.app.pay.dto

import com.selravik.commonlib.NotProguard

/**
 * 券码属性
 * @property status 券码状态: GENERATED, USED, EXPIRED
 * @property code 券码
 * @property qrcode 二维码内容
 */
@NotProguard
data class VouchersDTO(
    var status: String?,
    var code: String?,
    var qrcode: String?
)
