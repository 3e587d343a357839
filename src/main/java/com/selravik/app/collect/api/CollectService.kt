package com.selravik.app.collect.api

import com.selravik.app.comm.dto.response.SpuResponseDTO
import com.selravik.commonlib.network.hg.HGBaseDTO
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 收藏接口定义
 *
 */
interface CollectService {
    /**
     * 收藏商品列表
     */
    @GET("product/favorites/findFavorites")
    fun findFavorites(
        @Query("offset") offset: Long?,
        @Query("page") page: Long?,
        @Query("query") query: Any?,
        @Query("size") size: Long?
    ): Observable<HGPageBaseDTO<SpuResponseDTO>>


    /**
     * 收藏保存
     */
    @POST("product/favorites/save")
    fun saveFavorite(@Query("spuId") spuId: String): Observable<HGBaseDTO<Any>>

    /**
     * 批量取消收藏
     */
    @FormUrlEncoded
    @POST("product/favorites/batchDelete")
    fun batchDeleteFavorites(@Field("spuIds") spuIds: List<Long>): Observable<HGBaseDTO<Any>>
}
