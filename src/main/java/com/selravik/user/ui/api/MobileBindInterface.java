/*
 * Declares Retrofit endpoints for binding a phone number and for SMS login. Each call returns an
 * RxJava Observable of HGBaseDTO, so no request is sent until it is subscribed. Form-encoded calls
 * send their fields in the request body, and the GET call sends them as query parameters.
 */
package com.selravik.user.ui.api;

import com.selravik.commonlib.network.hg.HGBaseDTO;
import com.selravik.user.ui.api.dto.LoginWithPhoneResponseDTO;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Description: 手机号绑定
 */
public interface MobileBindInterface {

    /**
     * Sends the new number and the SMS code together as form fields in one request.
     */
    @FormUrlEncoded
    @POST("user/mobile/bind")
    Observable<HGBaseDTO<Object>> bindMobile(@Field("mobile") String mobile,
                                         @Field("smsCode") String smsCode);

    /**
     * Marked deprecated. Callers are warned at compile time, but the endpoint is still declared.
     */
    @FormUrlEncoded
    @Deprecated
    @POST("user/mobile/smsCode/newMobileSend")
    Observable<HGBaseDTO<Object>> sendNewMobileSmsCode(@Field("mobile") String mobile);

    /**
     * Takes no arguments and sends no body. The target number is not chosen by the client here.
     */
    @POST("user/mobile/smsCode/localMobileSend")
    Observable<HGBaseDTO<Object>> sendLocalSmsCode();

    /**
     * Sends only the code. Which number it is checked against is not given in the request.
     */
    @FormUrlEncoded
    @POST("user/mobile/smsCode/localMobileCheck")
    Observable<HGBaseDTO<Object>> checkLocalSmsCode(@Field("smsCode") String smsCode);

    /**
     * The DTO is sent as the JSON-or-other body produced by the Retrofit instance's converter, not
     * as form fields.
     */
    @POST("login/sms")
    Observable<HGBaseDTO<Object>> loginWithSms(@Body LoginWithPhoneResponseDTO responseDTO);

    /**
     * @param mobile 不带国家代码
     * @param nationCode 国家代码
     */
    @GET("login/sendSmsCode")
    Observable<HGBaseDTO<Object>> sendLoginSmsCode(@Query("mobile") String mobile,
                                                   @Query("nationCode") String nationCode);

}
