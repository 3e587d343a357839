/*
 * Holds one membership right; a plain class, so equals and copy are not generated.
 */
package com.selravik.member.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
class MemberShipRightsResponseDTO(
        var rightsType: Int,
        var name: String,
        var imgUrl: String,
        var changeImgUrl: String,
        var rightsValue: Long,
        var nums: Int,
        var has: Boolean
)
