/*
 * Declares the Retrofit endpoint for the paged list of help promotions, returned as an RxJava
 * Observable of HGPageBaseDTO pages.
 */
package com.selravik.help.api

import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.help.dto.HelpPromoResonseDTO
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * @ClassName HelpPromoService
 * @JAVADOC 帮力管理
 */
interface HelpPromoService {
    /**
     * Retrofit leaves out a query parameter whose value is null, so offset and query are optional
     * while page and size are always sent.
     */
    @GET("promo/help/querySkuPromoList")
    fun querySkuPromoList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("offset") offset: Int?,
        @Query("query") query: Any?
    ): Observable<HGPageBaseDTO<HelpPromoResonseDTO>>
}
