/*
 * Retrofit endpoints for delivery addresses, relative to the client's base URL. Two GET calls act
 * on a single address through the addressId query parameter, and two POST calls send a whole
 * AddressDTO as the request body. Two further GET calls return lists, one of family addresses and
 * one of the user's own. Every response is wrapped in HGBaseDTO, and no request is sent until the
 * Observable is subscribed.
 */
package com.selravik.app.address.api;

import com.selravik.app.address.dto.AddressDTO;
import com.selravik.commonlib.network.hg.HGBaseDTO;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 *
 * get：收货地址列表
 *
 * post:新增收货地址
 *
 */
public interface AddressInterface {

    @GET("consigneeAddress/updateDefaultAddress")
    Observable<HGBaseDTO<Object>> setDefaultAddress(@Query("addressId") String addressId);

    @GET("consigneeAddress/delete")
    Observable<HGBaseDTO<Object>> deleteAddress(@Query("addressId") String addressId);

    @POST("consigneeAddress/add")
    Observable<HGBaseDTO<Object>> addAddress(@Body AddressDTO dto);

    @POST("consigneeAddress/update")
    Observable<HGBaseDTO<Object>> updateAddress(@Body AddressDTO dto);

    @GET("consigneeAddress/list/family")
    Observable<HGBaseDTO<List<AddressDTO>>> getFamilyAddresses();

    /**
     * 收货地址列表 (the user's own addresses)
     */
    @GET("consigneeAddress/list")
    Observable<HGBaseDTO<List<AddressDTO>>> list();
}
