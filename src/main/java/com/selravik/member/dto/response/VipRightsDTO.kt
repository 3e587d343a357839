/*
 * Models VIP rights as an optional title plus an optional list of entries, with every field
 * defaulting to null when absent.
 */
package com.selravik.member.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
data class VipRightsDTO(
    var title: Title? = null,
    var value: List<Value>? = null
) {
    @NotProguard
    data class Title(
        var text: String? = null,
        var value: String? = null
    )

    @NotProguard
    data class Value(
        var img: String? = null,
        var text: String? = null,
        var value: String? = null
    )
}
