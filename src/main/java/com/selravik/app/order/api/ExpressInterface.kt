/*
 * Declares the Retrofit endpoint that fetches, as an RxJava Observable, the aggregated express
 * data for one order and express code.
 */
package com.selravik.app.order.api

import com.selravik.app.order.dto.ExpressSumDTO
import com.selravik.commonlib.network.hg.HGBaseDTO
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface ExpressInterface {

    @GET("express/processAggr")
    fun fetchExpressSum(
        @Query("orderId") orderId: Long,
        @Query("expressCode") expressCode: String
    ): Observable<HGBaseDTO<ExpressSumDTO>>
}
