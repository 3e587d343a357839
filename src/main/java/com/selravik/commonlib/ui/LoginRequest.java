/*
 * Callback told whether the login page finished with RESULT_OK.
 */
package com.selravik.commonlib.ui;

/**
 * 描述：登录请求
 */
public interface LoginRequest {

  void onLoginResult(boolean isSuccess);
}
