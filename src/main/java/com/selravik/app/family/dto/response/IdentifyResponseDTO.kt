package com.selravik.app.family.dto.response

import com.selravik.commonlib.NotProguard

/**
 * One family identity offered in the identity chooser: its avatar image and its name, the name
 * being what an invitation or an identity update sends. The chooser appends its own ("", "自定义")
 * entry for a free-text identity.
 */
@NotProguard
data class IdentifyResponseDTO(
    val imgUrl: String = "",
    val name: String = ""
)
