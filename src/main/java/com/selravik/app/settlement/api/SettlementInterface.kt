/*
 * Declares the settlement HTTP endpoints as a Retrofit service: each method posts its request DTO
 * as the body and returns an RxJava Observable of the reply wrapped in HGBaseDTO, with paths
 * resolved against the Retrofit base URL.
 */
package com.selravik.app.settlement.api

import com.selravik.app.settlement.dto.request.BuyOrderRequestDTO
import com.selravik.app.settlement.dto.request.BuyPreOrderRequestDTO
import com.selravik.app.settlement.dto.request.ChangeCouponDTO
import com.selravik.app.settlement.dto.request.PreviewCouponRequestDTO
import com.selravik.app.settlement.dto.response.BuyOrderResponseDTO
import com.selravik.app.settlement.dto.response.BuyPreOrderDTO
import com.selravik.app.settlement.dto.response.CouponDTO
import com.selravik.commonlib.network.hg.HGBaseDTO
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface SettlementInterface {

    @POST("buy/pre-order")
    fun createPreOrder(@Body dto: BuyPreOrderRequestDTO): Observable<HGBaseDTO<BuyPreOrderDTO>>

    @POST("buy/order")
    fun createBuyOrder(@Body dto: BuyOrderRequestDTO): Observable<HGBaseDTO<BuyOrderResponseDTO>>

    @POST("buy/pre-order/preview-coupon")
    fun previewCoupon(@Body dto: PreviewCouponRequestDTO): Observable<HGBaseDTO<List<CouponDTO>>>

    /**
     * Replies with the same BuyPreOrderDTO type as createPreOrder, so a caller can swap in the
     * returned pre-order for the one it holds.
     */
    @POST("buy/pre-order/coupon")
    fun changeCoupon(@Body dto: ChangeCouponDTO): Observable<HGBaseDTO<BuyPreOrderDTO>>

}
