/*
 * Retrofit declarations for two GET endpoints returning RxJava Observables. The first lists
 * promos; the second pages the products of one promo via promoId, page and size query parameters.
 */
package com.selravik.seckill.api

import com.selravik.commonlib.network.hg.HGBaseDTO
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.seckill.dto.SecKillProductDTO
import com.selravik.seckill.dto.SecKillPromoDTO

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface SecKillService {
    @GET("promo/seckill/querySeckillPromo")
    fun getSeckillPromos(): Observable<HGBaseDTO<List<SecKillPromoDTO>>>

    @GET("promo/seckill/querySeckillSku")
    fun getSeckillProducts(
        @Query("promoId") promoId: String,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Observable<HGPageBaseDTO<SecKillProductDTO>>
}
