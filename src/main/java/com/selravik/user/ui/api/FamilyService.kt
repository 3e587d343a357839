package com.selravik.user.ui.api

import com.selravik.app.family.dto.response.AccountDetailsResponseDTO
import com.selravik.app.family.dto.response.IdentifyResponseDTO
import com.selravik.commonlib.network.hg.HGBaseDTO
import com.selravik.commonlib.network.hg.HGDTO
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.user.ui.api.dto.CouponResponseDTO
import com.selravik.user.ui.api.dto.FamilyAggrResponseDTO
import com.selravik.user.ui.api.dto.FamilyMemberInfoResponseDTO
import com.selravik.user.ui.api.dto.GiftPackResponseDTO

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit endpoints for family members, coupons, aggregate data and balance.
 */
interface FamilyService {
    @GET("family/member/list")
    fun getFamilyMembers(): Observable<HGPageBaseDTO<FamilyMemberInfoResponseDTO>>

    /**
     * Retrofit leaves null query values out of the request; notEnd is always sent.
     */
    @GET("coupon/query/family/page")
    fun getFamilyCoupons(@Query("page") page: Long?, @Query("query.couponState") couponState: Long?, @Query("query.couponType") couponType: Long?,
                         @Query("query.notEnd") notEnd: Boolean, @Query("size") size: Long?): Observable<HGPageBaseDTO<CouponResponseDTO>>

    @GET("family/aggr")
    fun getFamilyAggr(): Observable<HGBaseDTO<FamilyAggrResponseDTO>>

    /**
     * The balance arrives as a bare Long inside the wrapper.
     */
    @GET("family/balance")
    fun getFamilyBalance(): Observable<HGBaseDTO<Long>>

    /**
     * The same member list as getFamilyMembers, for coroutine callers.
     */
    @GET("family/member/list")
    suspend fun getFamilyData(): HGBaseDTO<List<FamilyMemberInfoResponseDTO>>

    /**
     * Members with their cart-sharing flag (toOther).
     */
    @GET("family/sharing/info")
    fun getInfo(): Observable<HGPageBaseDTO<FamilyMemberInfoResponseDTO>>

    /**
     * Saves which members see my cart; a single "" shares with nobody.
     */
    @FormUrlEncoded
    @POST("family/sharing/cart")
    fun saveCartSharing(@Field("memberIds") memberIds: List<String>): Observable<HGDTO>

    /**
     * Weeks of membership a member earns for inviting one family member.
     */
    @GET("family/invitation/reward")
    suspend fun getInviteCount(): HGBaseDTO<Int>

    /**
     * The same reward weeks as getInviteCount, read by the home member card.
     */
    @GET("family/invitation/reward")
    suspend fun getWeekData(): HGBaseDTO<Int>

    /**
     * Rights (gift packs) granted by tokens; null filters are left out of the query.
     */
    @GET("family/token/rights")
    suspend fun queryTokenRights(@Query("page") pageNum: Long, @Query("size") pageSize: Long,
                                 @Query("query.tokenCode") tokenCode: String? = null,
                                 @Query("query.state") state: Long? = null): HGPageBaseDTO<GiftPackResponseDTO>

    /**
     * The identities a member can be given (father, mother, ...).
     */
    @GET("family/identity/list")
    fun getIdentify(): Observable<HGPageBaseDTO<IdentifyResponseDTO>>

    @FormUrlEncoded
    @POST("family/member/updateIdentity")
    fun updateIdentify(@Field("identity") identity: String, @Field("memberId") memberId: String): Observable<HGBaseDTO<Any>>

    /**
     * Balance entries of one type (1 income, 2 expenses); a null memberId means the whole family.
     */
    @GET("family/balance/detail")
    fun getAccountDetails(@Query("query.type") type: Int, @Query("query.memberId") memberId: Long?,
                          @Query("page") page: Int, @Query("size") size: Int): Observable<HGPageBaseDTO<AccountDetailsResponseDTO>>
}
