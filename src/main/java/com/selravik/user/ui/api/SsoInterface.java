package com.selravik.user.ui.api;

import com.selravik.commonlib.network.hg.HGBaseDTO;
import com.selravik.user.ui.api.dto.LoginDTO;
import com.selravik.user.ui.vo.SubmitRequestVO;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Description: 登录接口
 */
public interface SsoInterface {

    /**
     * 微信登录接口
     */
    @POST("login/wx")
    Observable<HGBaseDTO<LoginDTO>> loginWithWx(@Body SubmitRequestVO submitRequestVO);


}
