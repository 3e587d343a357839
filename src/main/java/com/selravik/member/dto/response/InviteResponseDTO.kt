package com.selravik.member.dto.response

import com.selravik.commonlib.NotProguard

/**
 * 邀请码返回数据
 */
@NotProguard
data class InviteResponseDTO(
    var invitationCode: String?, // 邀请码
    var inviteType: Int?, // 邀请类型
    var invitedIdentity: String?,
    var inviterHeadImgUrl: String?, // 邀请人头像
    var inviterIdentity: String?,
    var inviterName: String? // 邀请人昵称
)
