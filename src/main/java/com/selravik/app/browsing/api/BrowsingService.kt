package com.selravik.app.browsing.api

import com.selravik.app.browsing.dto.BrowsingSpuResponseDTO
import com.selravik.commonlib.network.hg.HGBaseDTO
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 浏览记录接口定义
 */
interface BrowsingService {
    /**
     * 浏览记录列表，offset 为上一页返回的游标，首页为 null
     */
    @GET("product/browsing/getBrowsingList")
    fun getBrowsingList(
        @Query("size") size: Int,
        @Query("offset") offset: Long?
    ): Observable<HGBaseDTO<BrowsingSpuResponseDTO>>

    /**
     * 批量移除浏览记录
     */
    @FormUrlEncoded
    @POST("product/browsing/removeBrowsingHistory")
    fun removeBrowsingHistory(@Field("spuIds") spuIds: List<Long>): Observable<HGBaseDTO<Any>>
}
