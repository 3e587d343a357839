package com.selravik.vip.api

import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.vip.dto.YearPackResponseDTO

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 活动相关接口 Service
 */
interface PromoService {

    /**
     * 查询活动商品列表
     */
    @GET("promo/query/queryPromoSku")
    fun queryPromoSku(
        @Query("promoType") promoType: Int, @Query("month") month: Int?,
        @Query("offset") offset: Int?, @Query("page") page: Int?,
        @Query("query") query: Any?, @Query("size") size: Int?
    ): @JvmSuppressWildcards Observable<HGPageBaseDTO<YearPackResponseDTO>>
}
