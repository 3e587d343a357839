/*
 * One express channel, with its numeric code, name and parseKey.
 */
package com.selravik.sale.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
data class Company(
    var code: Int,
    var name: String,
    var parseKey: String
)
