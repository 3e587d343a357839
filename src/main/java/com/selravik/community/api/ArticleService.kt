/*
 * Declares the article and researcher endpoints as Retrofit suspend functions, so callers must
 * invoke them from a coroutine. Each returns its payload wrapped in HGBaseDTO, or in HGPageBaseDTO
 * for paged lists. The three list calls share ArticleListRequestDTO as the request body, detail
 * lookup posts a form field, and researcher info uses query parameters.
 */
package com.selravik.community.api

import com.selravik.commonlib.network.hg.HGBaseDTO
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.community.dto.ArticleContentDTO
import com.selravik.community.dto.ArticleListRequestDTO
import com.selravik.community.dto.PostResearchRequest
import com.selravik.community.dto.ResearcherInfoDTO
import com.selravik.community.dto.ResearcherSpuDTO
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ArticleService {
    @POST("product/article/getArticleInfo")
    suspend fun getArticleInfo(@Body request:ArticleListRequestDTO): HGPageBaseDTO<ArticleContentDTO>

    /**
     * FormUrlEncoded is required here because the id is sent as a form field, not as a body
     * object.
     */
    @FormUrlEncoded
    @POST("product/article/getArticleDetail")
    suspend fun getArticleDetail(@Field("id")id: String): HGBaseDTO<ArticleContentDTO>

    /**
     * Retrofit leaves a null spuId or authorId out of the URL, so either filter can be omitted.
     */
    @GET("product/researcher/info")
    suspend fun getResearcherInfo(@Query("spuId")spuId: Long?,@Query("authorId")authorId:Long?): HGBaseDTO<ResearcherInfoDTO>

    @GET("product/researcher/spuInfo")
    suspend fun getResearcherSpuInfo(): HGBaseDTO<ResearcherSpuDTO>

    @POST("product/article/researcherPublishArticle")
    suspend fun researcherPublishArticle(@Body request: PostResearchRequest): HGBaseDTO<Boolean>

    /**
     * 种草人编辑文章列表查询接口
     */
    @POST("product/article/getResearcherArticleList")
    suspend fun getResearcherArticleList(@Body request: ArticleListRequestDTO): HGPageBaseDTO<ArticleContentDTO>

    /**
     * 视频文章列表查询接口
     */
    @POST("product/article/getVideoList")
    suspend fun getVideoList(@Body request: ArticleListRequestDTO): HGPageBaseDTO<ArticleContentDTO>
}
