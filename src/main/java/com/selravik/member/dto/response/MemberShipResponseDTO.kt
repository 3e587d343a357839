/*
 * Holds a membership package response; only days and originalPrice are nullable, other fields
 * required.
 */
package com.selravik.member.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
data class MemberShipResponseDTO(

    var days: Long?,
    var desc: String,
    var name: String,
    var pack: String,
    var price: Long,
    var type: Long,
    var originalPrice: Long?

)
