/*
 * Declares the Retrofit endpoints the home screen calls for item lists, product pools and pages,
 * search, share info, seckill, recommendations and page content. Some calls return RxJava
 * Observables and others are suspend functions, so each caller must use the matching style.
 * getItemList and fetchItemList reach the same path, one in each style.
 */
package com.selravik.home.api

import com.selravik.common.SpuDTO
import com.selravik.commonlib.network.hg.HGBaseDTO
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.home.dto.response.HomeResponseDTO
import com.selravik.home.dto.response.ItemListResponseDTO
import com.selravik.home.dto.response.PoolInfoResponseDTO
import com.selravik.home.dto.response.RecommendAdRequest
import com.selravik.home.dto.response.ShareInfoResponseDTO
import com.selravik.home.vlayout.vo.RecommendItemVO
import com.selravik.search.dto.SearchRequestDTO
import com.selravik.seckill.dto.SecKillResponseDTO
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface HomeService {

    @GET("content/appSetting/itemList")
    fun getItemList(@Query("group") bizType: String): Observable<HGPageBaseDTO<ItemListResponseDTO>>

    @GET("product/query/goodsPoolSpu")
    fun queryGoodsPoolSpu(
        @Query("query.id") id: String,
        @Query("offset") offset: Long?,
        @Query("page") page: Long?,
        @Query("query.isSort") isSort: Boolean?,
        @Query("size") size: Long?
    ): Observable<HGPageBaseDTO<PoolInfoResponseDTO>>

    @POST("product/search/es")
    fun searchSpu(@Body searchPara: SearchRequestDTO): Observable<HGPageBaseDTO<SpuDTO>>

    @GET("content/query/shareInfo")
    fun getShareInfo(
        @Query("page") pageNo: Int
    ): Observable<HGBaseDTO<ShareInfoResponseDTO>>

    @GET("promo/seckill/queryHomePageSeckillPromo")
    fun getSecKillPromo(): Observable<HGBaseDTO<SecKillResponseDTO>>

    /**
     * 获取推荐列表信息
     */
    @POST("product/recommend/querySpuAndAd")
    suspend fun querySpuAndAd(
        @Body recommendAdRequest: RecommendAdRequest
    ): HGPageBaseDTO<RecommendItemVO>

    /**
     * query.isSort is always sent, as false when the caller omits it. code, page and size are left
     * out when they are null.
     */
    @GET("product/query/spuPage")
    suspend fun querySpuPage(
        @Query("query.sourceType") sourceType: String,
        @Query("query.code") code: String?,
        @Query("query.id") id: String,
        @Query("page") pageNo: Long?,
        @Query("size") pageSize: Long?,
        @Query("query.isSort") isSort: Boolean = false
    ): HGPageBaseDTO<SpuDTO>


    /**
     * A null pageId sends the request with no pageId parameter at all.
     */
    @GET("content/query/contentPage")
    suspend fun getContentPage(
        @Query("pageId") pageId: String?
    ): HGBaseDTO<HomeResponseDTO>

    @GET("content/appSetting/itemList")
    suspend fun fetchItemList(@Query("group") group: String): HGPageBaseDTO<ItemListResponseDTO>

}
