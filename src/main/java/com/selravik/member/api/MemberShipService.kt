/*
 * Declares the Retrofit endpoints for the membership page: total savings, the free-rights item
 * list, the rights list and the membership page data. Some calls are suspend functions and others
 * are RxJava Observables. Retrofit leaves a null query parameter out of the request.
 */
package com.selravik.member.api

import com.selravik.commonlib.network.hg.HGBaseDTO
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.home.dto.response.ItemListResponseDTO
import com.selravik.member.dto.response.MemberShipNewResponseDTO
import com.selravik.member.dto.response.MemberShipRightsResponseDTO
import com.selravik.vip.bean.MemberReduceDTO
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Kotlin parameter names differ from the query keys here: id is sent as version, and channel2 is
 * sent as source.
 */
interface MemberShipService {

    /**
     * 用户节省总额
     */
    @GET("member/reduce/summary")
    suspend fun getReduceSummary(): HGBaseDTO<MemberReduceDTO>

    /**
     * 免费领取权益
     */
    @GET("content/appSetting/itemList")
    fun getItemList(
        @Query("group") group: String,
    ): Observable<HGPageBaseDTO<ItemListResponseDTO>>

    /**
     * 权益列表
     */
    @GET("member/membership/rights")
    fun getMembershipRights(
        @Query("version") id: String
    ): Observable<HGPageBaseDTO<MemberShipRightsResponseDTO>>


    /**
     * 会员页面
     */
    @GET("member/membership/newMembership")
    suspend fun getNewMembership(
        @Query("channel") channel: String?,
        @Query("source") channel2: String,
    ): HGPageBaseDTO<MemberShipNewResponseDTO>
}
