package com.selravik.transfer.dto

import com.selravik.commonlib.NotProguard

/**
 * Where a phone number belongs: its area (e.g. a province) and its carrier; either may be null.
 */
@NotProguard
data class PhoneNumInfoDto(
    var areaName: String?,
    var providerName: String?
)
