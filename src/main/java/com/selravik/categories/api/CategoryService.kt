/*
 * Declares Retrofit GET endpoints for category data, each returned as an RxJava Observable of a
 * wrapped response.
 */
package com.selravik.categories.api

import com.selravik.categories.dto.CategoriesDto
import com.selravik.commonlib.network.hg.HGBaseDTO
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.home.dto.response.HomeNavDTO
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface CategoryService {
    @GET("content/categoryQuery/queryFirstCategory")
    fun queryFirstCategory() : Observable<HGPageBaseDTO<CategoriesDto>>

    @GET("content/categoryQuery/getNavigationList")
    fun getNavigationList() : Observable<HGBaseDTO<MutableList<HomeNavDTO>>>

    @GET("content/categoryQuery/queryCategoryInfo")
    fun queryCategoryInfo(@Query("categoryId") categoryId:Long?) : Observable<HGBaseDTO<CategoriesDto>>
}
