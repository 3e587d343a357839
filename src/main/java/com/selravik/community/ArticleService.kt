/*
 * Declares Retrofit suspend calls for article lists, article detail and researcher info; Retrofit
 * builds the implementation, and a non-2xx response throws instead of returning.
 */
package com.selravik.community

import com.selravik.commonlib.network.hg.HGBaseDTO
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.community.dto.ArticleContentDTO
import com.selravik.community.dto.ArticleListRequestDTO
import com.selravik.community.dto.ResearcherInfoDTO
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ArticleService {

    /**
     * The request object becomes the POST body through the configured converter.
     */
    @POST("product/article/getArticleInfo")
    suspend fun getArticleInfo(@Body requestDTO: ArticleListRequestDTO): HGPageBaseDTO<ArticleContentDTO>

    @POST("product/article/getResearcherArticleList")
    suspend fun getResearcherArticleList(@Body requestDTO: ArticleListRequestDTO): HGPageBaseDTO<ArticleContentDTO>

    @FormUrlEncoded
    @POST("product/article/getArticleDetail")
    suspend fun getArticleDetail(@Field("id") id: String): HGBaseDTO<ArticleContentDTO>

    /**
     * Retrofit drops a query parameter whose value is null, so either id may be left out.
     */
    @GET("product/researcher/info")
    suspend fun getResearcherInfo(
        @Query("spuId") spuId: Long?,
        @Query("authorId") authorId: Long?
    ): HGBaseDTO<ResearcherInfoDTO>
}
