/*
 * Retrofit endpoints for the user's profile, a sex update and logout, each returning an Observable
 * of an HGBaseDTO.
 */
package com.selravik.commonlib.user;

import com.selravik.commonlib.network.hg.HGBaseDTO;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 用户信息
 */
public interface UserInterface {
  @GET("user/userInfo")
  Observable<HGBaseDTO<User>> getUserInfo();

  /**
   * Sends sex as a multipart part named "sex".
   */
  @Multipart
  @POST("user/update")
  Observable<HGBaseDTO<Object>> updateSex(@Part("sex") int sex);

  @GET("sso/logout")
  Observable<HGBaseDTO<Object>> logout();
}
