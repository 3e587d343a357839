package com.selravik.community.dto

import com.selravik.commonlib.NotProguard

/**
 * Description: 达人动态
 */
@NotProguard
data class TalentInfoDTO(
        //达人头像地址
        val headImgUrl: String?,
        //达人昵称
        val userNick: String?,
        //达人头衔
        val identityTag: String?

) {

}
