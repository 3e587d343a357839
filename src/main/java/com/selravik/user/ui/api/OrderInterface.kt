/*
 * Retrofit service that fetches the order summary as an RxJava Observable wrapping an HGBaseDTO.
 */
package com.selravik.user.ui.api

import com.selravik.commonlib.network.hg.HGBaseDTO
import com.selravik.user.ui.api.dto.OrderSummaryDTO

import io.reactivex.Observable

import retrofit2.http.GET

interface OrderInterface {

    /**
     * 获取订单汇总信息
     */
    @GET("order/summary")
    fun getOrderSummary(): Observable<HGBaseDTO<OrderSummaryDTO>>
}
