/*
 * Nullable event description with a target, numeric type and value.
 */
package com.selravik.common

import com.selravik.commonlib.NotProguard

@NotProguard
data class ApiEventDTO(
    val target: String?,
    val type: Int?,
    val value: String?
)
