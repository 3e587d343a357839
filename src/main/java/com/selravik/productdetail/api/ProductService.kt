/*
 * Retrofit interface for product lists: recommended SPUs through a POST body, and a brand's SPUs
 * through a paged GET, both wrapped in HGPageBaseDTO.
 */
package com.selravik.productdetail.api

import com.selravik.common.SpuDTO
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.productdetail.dto.request.RecommendRequest
import com.selravik.productdetail.dto.response.BrandSpuPageDTO
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ProductService {

    //fetch recommend
    @POST("product/recommend/query")
    suspend fun fetchRecommendSpus(@Body requestBody: RecommendRequest): HGPageBaseDTO<SpuDTO>

    /**
     * Page and size are non-null Ints, so they are always sent; a null spuId or brandId is left
     * out.
     */
    @GET("product/query/brandSpuPage")
    suspend fun fetchBrandSpuPage(
        @Query("spuId") spuId: String?,
        @Query("brandId") brandId: String?,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): HGPageBaseDTO<BrandSpuPageDTO>

}
