package com.selravik.app.settlement.dto.response

import com.selravik.commonlib.NotProguard

/**
 * One ad line of a pay type: the text shown and the route a click opens (may be empty).
 */
@NotProguard
data class MessageDTO(
    var title: String?,
    var route: String?
)
