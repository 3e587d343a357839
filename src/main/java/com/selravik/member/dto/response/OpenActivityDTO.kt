/*
 * Describes the activity carried as activityVO in MemberShipNewResponseDTO; issueAll and
 * maxSelected are non-null, all other fields nullable.
 */
package com.selravik.member.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
data class OpenActivityDTO(
    val activityDesc:String?,
    val activityName:String?,
    val channel:String?,
    val id:Long?,
    val issueAll:Boolean,
    val maxSelected:Int,
    val rewardVOList: List<RewardDTO>?,
    val imgUrl:String?
)
