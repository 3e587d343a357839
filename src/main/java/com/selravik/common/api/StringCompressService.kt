/*
 * Retrofit interface for the short-string endpoints: set sends a parameter string, and get reads
 * it back by its short string.
 */
package com.selravik.common.api

import com.selravik.commonlib.network.hg.HGBaseDTO

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface StringCompressService {

    /**
     * The same set endpoint, offered as an RxJava Observable here and as a suspend call below.
     */
    @GET("common/short/set")
    fun setShortObservable(@Query("param") param: String): Observable<HGBaseDTO<String>>

    @GET("common/short/set")
    suspend fun setShort(@Query("param") param: String): HGBaseDTO<String>


    @GET("common/short/get")
    fun getShort(@Query("shortStr") shortStr: String): Observable<HGBaseDTO<String>>
}
