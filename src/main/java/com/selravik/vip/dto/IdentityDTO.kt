/*
 * Holds one optional identity string, null when absent or omitted.
 */
package com.selravik.vip.dto

import com.selravik.commonlib.NotProguard

@NotProguard
data class IdentityDTO(
    val identity : String? = null
)
