package com.selravik.help.dto

import com.selravik.commonlib.NotProguard

/**
 * 获取恭喜记录dto
 * */
@NotProguard
data class InvitedRecords(
		var invitedName: String = "",
		var invitedHeadImgUrl: String = "",
		var invitedTime: Long = 0
)
