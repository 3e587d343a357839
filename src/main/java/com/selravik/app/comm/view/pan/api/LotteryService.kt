/*
 * Declares the Retrofit endpoints for a lottery flow: it looks up activity info by event code,
 * draws a prize and claims an award by record id. Each call suspends and returns its payload
 * wrapped in HGBaseDTO.
 */
package com.selravik.app.comm.view.pan.api

import com.selravik.app.comm.view.pan.ActivityInfoDto
import com.selravik.app.comm.view.pan.dto.LotteryInfoDto
import com.selravik.commonlib.network.hg.HGBaseDTO
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Every argument goes into the query string, even on the two POST calls, so no request body is
 * sent. Retrofit leaves out a query parameter whose value is null.
 */
public interface LotteryService {

    /**
     * 查询活动信息
     */
    @GET("lottery/activityInfo")
    suspend fun getActivityInfo(@Query("eventCode") eventCode: String): HGBaseDTO<ActivityInfoDto>

    /**
     * 抽奖
     */
    @POST("lottery/lottery")
    suspend fun playLottery(
        @Query("eventCode") eventCode: String?,
        @Query("lotteryInfoId") lotteryInfoId: String?
    ): HGBaseDTO<LotteryInfoDto>

    /**
     * 奖品领取
     */
    @POST("lottery/receiveAward")
    suspend fun receiveAward(@Query("recordId") recordId: String?): HGBaseDTO<Any>
}
