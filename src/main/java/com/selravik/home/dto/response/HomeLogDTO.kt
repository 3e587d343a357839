/*
 * Immutable value pairing a nullable image URL with a nullable router string.
 */
package com.selravik.home.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
data class HomeLogDTO(
    val imgUrl: String?,
    val router: String?
)
