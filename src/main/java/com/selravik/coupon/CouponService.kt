/*
 * Declares Retrofit endpoints for coupons, and every result is wrapped in HGBaseDTO. The status
 * query and receiveCoupon return RxJava Observables. The cycle-benefit list and benefit-coupon
 * claim are suspend functions that must be called from a coroutine.
 */
package com.selravik.coupon

import com.selravik.commonlib.network.hg.HGBaseDTO
import com.selravik.coupon.dto.CouponReceiveStatus
import com.selravik.home.vlayout.dto.CycleCouponDTO
import com.selravik.home.vlayout.dto.ReceivedCouponDTO
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CouponService {
    /**
     * Retrofit sends each id in the list as its own repeated "infoIds" query parameter.
     */
    @GET("coupon/query/couponReceiveStatus")
    fun queryReceiveStatus(@Query("infoIds") infoIds: List<Long>): Observable<HGBaseDTO<List<CouponReceiveStatus>>>

    /**
     * FormUrlEncoded is required for the Field parameters, so infoId is sent in a form-encoded
     * POST body.
     */
    @FormUrlEncoded
    @POST("coupon/receive")
    fun receiveCoupon(@Field("infoId") infoId: Long): Observable<HGBaseDTO<Any>>

    /**
     * 查询周期红包列表
     */
    @GET("coupon/query/couponCycleBenefitsList")
    suspend fun queryCycleBenefits(@Query("cycleType") cycleType: Int): HGBaseDTO<CycleCouponDTO>?

    /**
     * 领取红包
     */
    @FormUrlEncoded
    @POST("coupon/receiveBenefitCoupon")
    suspend fun receiveBenefitCoupon(
        @Field("cycleType") cycleType: Int,
        @Field("infoId") infoId: String
    ): HGBaseDTO<ReceivedCouponDTO>?

}
