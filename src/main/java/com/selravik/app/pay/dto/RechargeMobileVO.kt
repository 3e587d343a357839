package com.selravik.app.pay.dto

import com.selravik.commonlib.NotProguard

/**
 * 话费充值信息
 * @property mobile 充值手机号
 */
@NotProguard
data class RechargeMobileVO(
    var mobile: String?
)
