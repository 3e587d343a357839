/*
 * Immutable value pairing a nullable name with a nullable page id.
 */
package com.selravik.home.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
data class HomeNavDTO(
    val name: String?,
    val pageId: String?
)
