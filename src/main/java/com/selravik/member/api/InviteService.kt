/*
 * Declares the Retrofit endpoints for invitation features: share and family invite links, the
 * paged invite-record list, the inviter's account detail and a membership gift claim. Results
 * arrive wrapped in the HGBaseDTO or HGPageBaseDTO envelope. Methods returning an RxJava
 * Observable send nothing until subscribed. The suspend methods must be called from a coroutine.
 */
package com.selravik.member.api

import com.selravik.commonlib.network.hg.HGBaseDTO
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.member.dto.response.InviteAccountDetailResponseDTO
import com.selravik.member.dto.response.InviteRecordDTO
import com.selravik.member.dto.response.InviteResponseDTO
import com.selravik.member.dto.response.NewGiftExResponseDTO
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * createShareInvitation is exposed twice on the same path, once as an Observable and once as a
 * suspend call, so callers can use either RxJava or coroutines.
 */
interface InviteService {

    /**
     * 创建或获取小程序邀请链接-√
     */
    @GET("member/invitation/createShareInvitation")
    fun createShareInvitationObservable(): Observable<HGBaseDTO<InviteResponseDTO>>
    /**
     * 创建或获取小程序邀请链接-√
     */
    @GET("member/invitation/createShareInvitation")
    suspend fun createShareInvitation(): HGBaseDTO<InviteResponseDTO>
    /**
     * 创建或获取家庭邀请链接-√
     */
    @GET("member/invitation/createFamilyInvitation")
    fun createFamilyInvitation(
        @Query("invitedIdentity") invitationType:String,
    ): Observable<HGBaseDTO<InviteResponseDTO>>

    /**
     * 链接邀请裂变页面-√
     */
    @FormUrlEncoded
    @POST("member/invitation/fission/page")
    suspend fun getFissionPage(
        @Field("page") page: Long?,
        @Field("size") size: Long?,
    ):HGPageBaseDTO<InviteRecordDTO>
    /**
     * 账户明细-√
     */
    @GET("member/invitation/getInviterAccountDetail")
    fun getInviterAccountDetail(): Observable<HGBaseDTO<InviteAccountDetailResponseDTO>>

    /**
     * Claims the membership gift under the member/membership path, but is declared here rather
     * than in the membership service.
     */
    @GET("member/membership/receive")
    fun receiveMembershipGift(): Observable<HGBaseDTO<NewGiftExResponseDTO>>
}
