/*
 * Carries an account's invite count and earned amount as two Long values.
 */
package com.selravik.member.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
class InviteAccountDetailResponseDTO(
    var invitedAccount: Long, // 已邀请人数
    var invitedAmount: Long // 收益
)
