package com.selravik.app.shoppingcar.api;

import com.selravik.app.shoppingcar.dto.response.ShoppingCarDto;
import com.selravik.commonlib.network.hg.HGBaseDTO;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 购物车--接口
 */

public interface ShoppingCarService {

    /**
     * 加购购物车
     */
    @FormUrlEncoded
    @POST("cart/add")
    Observable<HGBaseDTO<ShoppingCarDto>> addToCart(@Field("location") String location,
                                                    @Field("quantity") int quantity,
                                                    @Field("skuId") long skuId,
                                                    @Field("promotionId") String promotionId);

    /**
     * 更改购物车选中状态
     */
    @FormUrlEncoded
    @POST("cart/selected")
    Observable<HGBaseDTO<ShoppingCarDto>> selectItems(@Field("cartItemIds") List<Long> cartItemIds,
                                                      @Field("location") String location);

    /**
     * 批量取消选中
     */
    @FormUrlEncoded
    @POST("cart/cancelSelected")
    Observable<HGBaseDTO<ShoppingCarDto>> cancelSelectedItems(@Field("cartItemIds") List<Long> cartItemIds,
                                                              @Field("location") String location);

    /**
     * 删除购物车商品
     */
    @FormUrlEncoded
    @POST("cart/del")
    Observable<HGBaseDTO<ShoppingCarDto>> deleteCartItems(@Field("cartItemIds") List<Long> cartItemIds,
                                                          @Field("location") String location);

    /**
     * 变更购物车数量
     */
    @FormUrlEncoded
    @POST("cart/changeQuantity")
    Observable<HGBaseDTO<ShoppingCarDto>> changeQuantity(@Field("cartItemId") String cartItemId,
                                                         @Field("quantity") Long quantity,
                                                         @Field("location") String location);

    /**
     * 切换所选中商品的促销
     */
    @FormUrlEncoded
    @POST("cart/changeCartItemPromo")
    Observable<HGBaseDTO<ShoppingCarDto>> changePromotion(@Field("cartItemId") Long cartItemId,
                                                          @Field("promotionId") Long promotionId,
                                                          @Field("location") String location);


    /**
     * 获取账号下家庭组购物车信息
     */
    @GET("cart/family")
    Observable<HGBaseDTO<List<ShoppingCarDto>>> fetchFamilyCart(@Query("location") String location);



    /**
     * 获取账号下购物车信息
     */
    @GET("cart/get")
    Observable<HGBaseDTO<ShoppingCarDto>> getCart(@Query("location") String location);
}
