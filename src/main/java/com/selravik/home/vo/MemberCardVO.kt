package com.selravik.home.vo

import com.selravik.commonlib.user.User
import com.selravik.user.ui.api.dto.FamilyMemberInfoResponseDTO
import com.selravik.vip.bean.MemberReduceDTO

/**
 * Data of the member-card floor: the user, the family members, the saving summary and how many
 * family members can still be added.
 */
class MemberCardVO(
    val user: User?,
    val familyMembers: List<FamilyMemberInfoResponseDTO>?,
    val memberReduce: MemberReduceDTO?,
    val addFamilyCount: Int?
)
