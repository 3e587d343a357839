/*
 * Nullable user info fields sent as the request body of UserInterface.updateUserInfo.
 */
package com.selravik.user.ui.api.dto

import com.selravik.commonlib.NotProguard

@NotProguard
data class UserInfoDTO(val birthDay: String?, val headImgUrl: String?, val sex: Int?, val userNick: String?)
