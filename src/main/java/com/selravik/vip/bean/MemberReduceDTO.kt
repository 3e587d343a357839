package com.selravik.vip.bean

import com.selravik.commonlib.NotProguard

/**
 * 会员折扣(降价)
 */
@NotProguard
data class MemberReduceDTO(
    val memberReducedInfoList: List<MemberReduceInfo>?,
    val memberRank: Double?,
    val isShowMemberReducedInfo: Boolean
)
