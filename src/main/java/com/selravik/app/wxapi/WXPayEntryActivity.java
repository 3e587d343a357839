/*
 * Receives WeChat payment results. As in the share entry activity, creation and new intents go
 * through the application's shared WeChat API, which calls onReq or onResp here. Requests are only
 * logged. For pay responses, success and user cancel post a PayMessage with the code on the
 * EventBus and then finish; cancel also shows a bottom toast.
 */
package com.selravik.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.selravik.app.event.pay.PayMessage;
import com.selravik.commonlib.BaseApplication;
import com.selravik.commonlib.log.HGLog;
import com.selravik.commonlib.utils.ToastUtils;
import com.tencent.mars.xlog.Log;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);

        // Replaces the stored intent so that later getIntent calls see the newest pay callback
        // rather than the original launch.
        setIntent(intent);
        BaseApplication.getInstance().getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        String result = req.toString();
        if (HGLog.debugEnabled) {
            Log.v(TAG, result);
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        HGLog.debug(TAG, "onResp: " + baseResp.errStr);
        HGLog.debug(TAG, "onResp: " + "错误码" + baseResp.errCode);

        // Non-pay responses, and pay codes other than success and cancel, are only logged and do
        // not call finish here.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK: { // 支付成功后返回商户的界面
                    EventBus.getDefault().post(new PayMessage(baseResp.errCode));
                    this.finish();
                }
                break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:

                    ToastUtils.showBottomToast(this, "用户取消");
                    EventBus.getDefault().post(new PayMessage(baseResp.errCode));
                    this.finish();
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    break;
            }
        }

    }
}
