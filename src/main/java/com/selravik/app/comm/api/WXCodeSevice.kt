/*
 * Declares Retrofit calls that create a QR code and fetch share content for a SKU and promotion.
 * Each call comes in two forms: one returns an RxJava Observable, and the other suspends and
 * returns a nullable wrapped result.
 */
package com.selravik.app.comm.api

import com.selravik.app.comm.dto.response.InviteCodeResponseDTO
import com.selravik.commonlib.network.hg.HGBaseDTO
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The QR code calls use an absolute URL, which Retrofit uses instead of the base URL, and a null
 * sence is left out of the query. Path values bind by name, so the argument order does not matter.
 */
interface WXCodeSevice {
    /**
     * 创建二维码
     */
    @GET("https://api.store.example/acode/create")
    fun createQrCode(
        @Query("page")
        pagePath: String,
        @Query("withInviteCode")
        withInviteCode: String,
        @Query("sence")
        sence: String?
    ): Observable<HGBaseDTO<Any>>

    /**
     * 创建二维码
     */
    @GET("https://api.store.example/acode/create")
    suspend fun createQrCodeAsync(
        @Query("page")
        pagePath: String,
        @Query("withInviteCode")
        withInviteCode: String,
        @Query("sence")
        sence: String?
    ): HGBaseDTO<Any>?

    /**
     * 获取分享内容
     */
    @GET("promo/help/invitation/{skuId}/{promoId}")
    fun getInviteCode(
        @Path("promoId") promoId: Long,
        @Path("skuId") skuId: Long
    ): Observable<HGBaseDTO<InviteCodeResponseDTO>>


    /**
     * 获取分享内容
     */
    @GET("promo/help/invitation/{skuId}/{promoId}")
    suspend fun getInviteCodeAsync(
        @Path("promoId") promoId: Long,
        @Path("skuId") skuId: Long
    ): HGBaseDTO<InviteCodeResponseDTO>?
}
