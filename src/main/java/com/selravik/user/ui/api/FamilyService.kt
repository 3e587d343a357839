package com.selravik.user.ui.api

import com.selravik.commonlib.network.hg.HGBaseDTO
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.user.ui.api.dto.CouponResponseDTO
import com.selravik.user.ui.api.dto.FamilyAggrResponseDTO
import com.selravik.user.ui.api.dto.FamilyMemberInfoResponseDTO

import io.reactivex.Observable

import retrofit2.http.GET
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
}
