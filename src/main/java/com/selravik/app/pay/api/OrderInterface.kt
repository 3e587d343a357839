/*
 * Declares the order HTTP endpoints as a Retrofit interface; Retrofit builds the implementation,
 * and every response arrives wrapped in HGBaseDTO. Most methods return RxJava Observables, while
 * getOrderInfo and applyBonus are suspend functions meant for coroutine callers. The closeOrder
 * path starts with a slash, so Retrofit resolves it against the host root; the other paths are
 * relative to the base URL. Retrofit leaves out null @Query and @Field values, so nullable
 * arguments such as since, status, reason, prepayId and bonusId can simply be omitted. applyBonus
 * sends its arguments as a form-encoded body rather than in the URL.
 */
package com.selravik.app.pay.api

import com.selravik.app.order.OrderStatusResponseDTO
import com.selravik.app.pay.dto.BonusItem
import com.selravik.app.pay.dto.OrderInfoResponseDTO
import com.selravik.app.settlement.dto.response.BuyOrderResponseDTO
import com.selravik.commonlib.network.hg.HGBaseDTO
import io.reactivex.Observable
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 订单相关接口
 *
 */
interface OrderInterface {
    /**
     * 关闭订单
     * @param orderNo 订单号
     */
    @DELETE("/order/close/{orderNo}")
    fun closeOrder(@Path("orderNo") orderNo: Long): Observable<HGBaseDTO<Any>>

    /**
     * 通过订单号分页获取订单列表
     *
     * @param since    订单号返回略过的个数
     * @param number    订单号每页返回的个数
     * @param status  订单状态
     */
    @GET("order/list")
    fun getOrderList(
        @Query("number") number: Long,
        @Query("since") since: Long?,
        @Query("status") status: String?
    ): Observable<HGBaseDTO<OrderStatusResponseDTO>>

    /**
     * 关闭订单
     *
     * @param orderNo 订单号
     */
    @PUT("order/close/{orderNo}")
    fun closeOrderWithReason(
        @Path("orderNo") orderNo: Long,
        @Query("reason") reason: String?
    ): Observable<HGBaseDTO<OrderInfoResponseDTO>>

    /**
     * 设置订单的支付渠道
     */
    @PUT("order/payment/orderNo/{orderNo}/channel/{channel}/appId/{appId}")
    fun updateOrderPayment(
        @Path("orderNo") orderNo: Long,
        @Path("channel") channel: String,
        @Path("appId") appId: String
    ): Observable<HGBaseDTO<BuyOrderResponseDTO>>

    /**
     * 获取支付相关信息
     */
    @GET("order/{orderNo}")
    suspend fun getOrderInfo(@Path("orderNo") orderNo: Long): HGBaseDTO<OrderInfoResponseDTO>

    /**
     * Calls the same endpoint as getOrderInfo but returns an Observable, for RxJava callers
     * outside coroutines.
     */
    @GET("order/{orderNo}")
    fun fetchOrderInfo(@Path("orderNo") orderNo: Long): Observable<HGBaseDTO<OrderInfoResponseDTO>>

    /**
     * 应用红利
     * @param account           会员账户信息
     * @param bonusId  红利id
     * @param orderNo 订单号
     */

    @FormUrlEncoded
    @POST("order/bonus/")
    suspend fun applyBonus(
        @Field("account") account: String,
        @Field("bonusId") bonusId: Long?,
        @Field("orderNo") orderNo: String?
    ): HGBaseDTO<BonusItem>

    /**
     * 获取支付能力
     */
    @GET("order/payment/orderNo/{orderNo}")
    fun getPaymentChannels(@Path("orderNo") orderNo: Long): Observable<HGBaseDTO<List<String>>>

    /**
     * 根据订单号和prepayId获取订单数据
     */
    @GET("order/orderNo/{orderNo}")
    fun getOrderByPrepayId(
        @Path("orderNo") orderNo: Long,
        @Query("prepayId") prepayId: String?
    ): Observable<HGBaseDTO<OrderInfoResponseDTO>>
}
