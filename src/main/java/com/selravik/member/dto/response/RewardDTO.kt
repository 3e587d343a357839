/*
 * Holds one reward entry; every field is nullable and read-only except the mutable checked flag.
 */
package com.selravik.member.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
data class RewardDTO(
    val id: Long?,
    val imgUrl: String?,
    val name: String?,
    val quota: String?,
    val relateId: String?,
    val type: Int?,
    var checked: Boolean
)
