/*
 * Holds nullable invite-page texts, image strings, a rule and a list of MineInvite entries, all
 * null until set.
 */
package com.selravik.config

import com.selravik.commonlib.NotProguard

@NotProguard
class InviteConfigVo {
    var addFamilyText: String? = null


    var mineInviteImage: String? = null


    var inviteRule: String? = null


    var inviteForMoneyImage: String? = null


    var inviteForMoneyText: String? = null


    var inviteHeadImage: String? = null


    var addFamilyImage: String? = null


    var mineInvite: List<MineInvite>? = null


}
