/*
 * Retrofit interface for product-detail endpoints: two suspend calls load SPU detail, while
 * spuInfo and logistics return RxJava Observables; all four wrap their payload in HGBaseDTO.
 */
package com.selravik.productdetail.api

import com.selravik.commonlib.network.hg.HGBaseDTO
import com.selravik.productdetail.dto.request.SpuInfoVO
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO
import com.selravik.productdetail.dto.response.SkuSFPDTO
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ProductDetailService {

    /**
     * Retrofit leaves null query values out of the URL, so each parameter here is optional.
     */
    @GET("product/detail/spuDetail")
    suspend fun fetchSpuDetail(@Query("spuId") spuId: Long?, @Query("groupId") groupId: String?, @Query("location") location: String?): HGBaseDTO<ProductDetailResponseDTO.SpuBean>

    @GET("product/detail/shareSpu")
    suspend fun fetchShareSpu(@Query("spuId") spuId: Long?): HGBaseDTO<ProductDetailResponseDTO.SpuBean>

    /**
     * The Observable is cold: no request goes out until something subscribes.
     */
    @POST("product/detail/spuInfo")
    fun fetchSpuInfo(@Body spuInfoVO: SpuInfoVO?): Observable<HGBaseDTO<ProductDetailResponseDTO.SpuBean>>

    /**
     * Retrofit sends each list entry as its own skuIds parameter.
     */
    @GET("product/query/queryLogistics")
    fun fetchLogistics(@Query("location") location: String?, @Query("skuIds") skuIds: List<String>?): Observable<HGBaseDTO<List<SkuSFPDTO>>>
}
