/*
 * Retrofit declaration of one GET request for a paged pool-info result. Retrofit leaves out a
 * query parameter whose value is null.
 */
package com.selravik.coudan.api

import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.home.dto.response.PoolInfoResponseDTO
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface GetTogetherService {
    @GET("product/query/pieceTogetherSpu")
    fun queryPieceTogetherSpu(@Query("page") page: Long?, @Query("size") size: Long?): Observable<HGPageBaseDTO<PoolInfoResponseDTO>>
}
