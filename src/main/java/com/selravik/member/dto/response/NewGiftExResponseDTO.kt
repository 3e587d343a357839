/*
 * Carries a nullable message and a nullable result type code.
 */
package com.selravik.member.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
data class NewGiftExResponseDTO(
        var msg: String?,
        var resultType: Int?
)
