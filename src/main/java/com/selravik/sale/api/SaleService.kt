/*
 * Declares the after-sale HTTP endpoints as a Retrofit interface, and each method returns an
 * RxJava Observable of the parsed response. List-style calls (express channels, after-sale list,
 * return reasons) come back wrapped in HGPageBaseDTO, and single results come back in HGBaseDTO.
 * Calls whose payload is not used are typed as Any. The pre-submit call and the final apply call
 * share ApplyAfterSaleServiceRequestDTO, so one filled request can be sent to both. Images are
 * uploaded one part per call as a multipart request, with their type passed as a query parameter.
 */
package com.selravik.sale.api

import com.selravik.app.comm.dto.response.CommonPageRequestDTO
import com.selravik.commonlib.network.hg.HGBaseDTO
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.sale.dto.request.ApplyAfterSaleServiceRequestDTO
import com.selravik.sale.dto.request.ReturnMoneyRequestDTO
import com.selravik.sale.dto.response.AfterSaleDetailDTO
import com.selravik.sale.dto.response.AfterSaleDetialEventDTO
import com.selravik.sale.dto.response.CompanyResponseDTO
import com.selravik.sale.dto.response.PreSubmitAfterSalesResponseDTO
import com.selravik.sale.dto.response.ReturnMoneyResponseDTO
import com.selravik.sale.dto.response.ReturnReasonsResponseDTO

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Paths are relative, so Retrofit resolves them against the base URL of the instance that creates
 * this interface. Cancel, delete and waybill upload are POST requests, yet they send serviceNo and
 * their other fields only as URL query parameters, with no body. The list, apply and refund-amount
 * calls instead send their DTO as the request body.
 */
interface SaleService {

    /**
     * 查询物流公司接口
     */
    @GET("express/queryExpressChannel")
    fun queryExpressChannels(): Observable<HGPageBaseDTO<CompanyResponseDTO>>

    /**
     * 查询售后列表接口
     */
    @POST("customer/afterSale/getUserAfterSaleList")
    fun getUserAfterSaleList(
        @Body request: CommonPageRequestDTO
    ): Observable<HGPageBaseDTO<AfterSaleDetailDTO>>

    /**
     * 退货申请 Request
     */
    @POST("customer/afterSale/applyAfterSaleService")
    fun applyAfterSaleService(
        @Body request: ApplyAfterSaleServiceRequestDTO
    ): Observable<HGBaseDTO<Any>>

    /**
     * 查询订单商品可退款金额接口
     */
    @POST("customer/afterSale/getOrderItemAccounts")
    fun getOrderItemAccounts(
        @Body request: ReturnMoneyRequestDTO
    ): Observable<HGBaseDTO<ReturnMoneyResponseDTO>>

    /**
     * 取消售后申请接口
     */
    @POST("customer/afterSale/cancelAfterSale")
    fun cancelAfterSale(
        @Query("serviceNo") serviceNo: String
    ): Observable<HGBaseDTO<Any>>

    /**
     * 售后 上传物流接口
     */
    @POST("customer/afterSale/uploadWaybill")
    fun uploadWaybill(
        @Query("deliveryCompany") deliveryCompany: String,
        @Query("serviceNo") serviceNo: String,
        @Query("waybill") waybill: String
    ): Observable<HGBaseDTO<Any>>

    /**
     * 售后 图片 上传
     */
    @Multipart
    @POST("afterSale/upload")
    fun uploadAfterSaleImage(
        @Part file: MultipartBody.Part,
        @Query("type") type: String
    ): Observable<HGBaseDTO<String>>

    /**
     * 售后申请 预提交
     */
    @POST("customer/afterSale/preApplyAfterSaleService")
    fun preApplyAfterSaleService(
        @Body request: ApplyAfterSaleServiceRequestDTO
    ): Observable<HGBaseDTO<PreSubmitAfterSalesResponseDTO>>

    /**
     * 获取售后服务单详情
     */
    @GET("customer/afterSale/getAfterSaleServiceInfo")
    fun getAfterSaleServiceInfo(
        @Query("serviceNo") serviceNo: String
    ): Observable<HGBaseDTO<AfterSaleDetialEventDTO>>

    /**
     * 删除售后申请接口
     */
    @POST("customer/afterSale/deleteAfterSale")
    fun deleteAfterSale(
        @Query("serviceNo") serviceNo: String
    ): Observable<HGBaseDTO<Any>>

    /**
     * 退货原因 接口
     */
    @GET("customer/afterSale/getReturnReasons")
    fun getReturnReasons(
        @Query("type") type: String
    ): Observable<HGPageBaseDTO<ReturnReasonsResponseDTO>>
}
