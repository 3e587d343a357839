/*
 * Declares the two Retrofit calls of the exchange feature. Each returns an RxJava Observable whose
 * request runs on subscription, with the payload wrapped in HGBaseDTO or the paged HGPageBaseDTO.
 * exchangeCode sends code as a URL query parameter, while queryExchangeRecords sends its DTO as
 * the request body.
 */
package com.selravik.exchange.api

import com.selravik.commonlib.network.hg.HGBaseDTO
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.exchange.dto.ExchangeCodeResultVO
import com.selravik.exchange.dto.ExchangeRecordingRequestDTO
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface ExchangeService {

    /**
     * 验证兑换码
     */
    @POST("promo/exchange/exchangeCodeNew")
    fun exchangeCode(@Query("code") code: String): Observable<HGBaseDTO<ExchangeCodeResultVO>>

    @POST("promo/exchange/selectExchangeRecords")
    fun queryExchangeRecords(@Body request: ExchangeRecordingRequestDTO): Observable<HGPageBaseDTO<ExchangeCodeResultVO>>
}
