/*
 * Retrofit service with suspend calls that update the user's basic info from a UserInfoDTO body
 * and read the account info back as a User.
 */
package com.selravik.user.ui.api

import com.selravik.commonlib.network.hg.HGBaseDTO
import com.selravik.commonlib.user.User
import com.selravik.user.ui.api.dto.UserInfoDTO

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface UserInterface {

    /**
     * 更新用户信息（头像，昵称，出生年月）
     */
    @POST("user/basicInfo/update")
    suspend fun updateUserInfo(@Body userInfo: UserInfoDTO): HGBaseDTO<Any>

    /**
     * 获取用户账号信息
     */
    @GET("user/userInfo")
    suspend fun getUserInfo(): HGBaseDTO<User>
}
