/*
 * Pairs a key with a list of Company express channels.
 */
package com.selravik.sale.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
class CompanyResponseDTO(
    var key: String,
    var expressChannels: List<Company>
)
