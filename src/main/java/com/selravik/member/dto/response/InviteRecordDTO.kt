/*
 * One invite record of earnings and the invitee's avatar and nickname, plus a mutable isOpen
 * expanded flag.
 */
package com.selravik.member.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
data class InviteRecordDTO(
    val amount: Long?, // 收益
    val invitedHeadImgUrl: String?, // 被邀请人头像
    val invitedUserNick: String?, // 被邀请人昵称
    var isOpen :Boolean //是否展开
)
