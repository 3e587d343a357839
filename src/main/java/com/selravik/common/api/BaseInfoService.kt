/*
 * Retrofit interface whose suspend call fetches base info for an item id and source type, wrapped
 * in HGBaseDTO.
 */
package com.selravik.common.api

import com.selravik.common.BaseInfoDto
import com.selravik.commonlib.network.hg.HGBaseDTO

import retrofit2.http.GET
import retrofit2.http.Query

interface BaseInfoService {
    @GET("product/query/queryBaseInfo")
    suspend fun queryBaseInfo(@Query("sourceType")sourceType:String,@Query("id")itemid:String):HGBaseDTO<BaseInfoDto>

}
