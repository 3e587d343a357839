/*
 * Receives callbacks from the WeChat SDK. On creation and on each new intent, the intent goes to
 * the application's shared WeChat API, which calls back onReq or onResp on this activity. Requests
 * started inside WeChat open the home screen, routed by the message's extInfo when present.
 * Responses post a WXShareMessage on the EventBus for success or cancel, show a toast on denial or
 * cancel, forward a login auth code to the login route, and log details for other response types.
 * Every path ends by finishing the activity.
 */
package com.selravik.app.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.selravik.app.event.wx.WXShareMessage;
import com.selravik.commonlib.BaseApplication;
import com.selravik.commonlib.log.HGLog;
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher;
import com.tencent.mars.xlog.Log;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the launch intent to the shared API with this activity as handler, so the SDK
        // result arrives in onReq or onResp.
        BaseApplication.getInstance().getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, so the log line in onReq reports the newest intent
        // rather than the one that created this instance.
        setIntent(intent);
        BaseApplication.getInstance().getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        String result = baseReq.toString();
        if (HGLog.debugEnabled) {
            Log.v(TAG, result);
        }

        // Request types other than these two skip straight to the finish call after the switch.
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                HGLog.info(TAG, "goToGetMsg:" + getIntent());
                finish();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) baseReq;
                // The cast expects the shown message to carry a WXAppExtendObject; any other media
                // object type throws ClassCastException.
                WXAppExtendObject localWXAppExtendObject =
                        (WXAppExtendObject) showReq.message.mediaObject;
                StringBuffer msg = new StringBuffer(); // 组织一个待显示的消息内容
                msg.append("description: ");
                msg.append(showReq.message.description);
                msg.append("\n");
                msg.append("extInfo: ");
                msg.append(localWXAppExtendObject.extInfo);
                msg.append("\n");
                msg.append("filePath: ");
                msg.append(localWXAppExtendObject.filePath);
                HGLog.info(TAG, String.format("goToShowMsg:title:%s, sMessage:%s", showReq.message.title, msg.toString()));
                // A non-null extInfo is passed as the router string to /home/main at index 0, with
                // NEW_TASK and CLEAR_TOP flags. Otherwise the home screen opens at index 0 with no
                // route.
                if (localWXAppExtendObject.extInfo != null) {
                    ARouter.getInstance().build("/home/main").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP).withInt("index", 0).withString("router", localWXAppExtendObject.extInfo).navigation(this);
                } else {
                    ActivityLauncher.openHome((Context) this, 0);
                }
                finish();
                break;
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        HGLog.debug(TAG, "onResp: " + baseResp.errStr);
        HGLog.debug(TAG, "onResp: 错误码" + baseResp.errCode);

        // Denial and cancel return early, so only ERR_OK and error codes not listed here reach the
        // per-type handling below.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // success
                EventBus.getDefault().post(new WXShareMessage(baseResp.errCode));
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast deniedToast = Toast.makeText(this, "用户拒绝授权登录", Toast.LENGTH_SHORT);
                deniedToast.show();
                VdsAgent.showToast(deniedToast);
                finish();
                return;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Cancel posts the same event type as success, carrying its own code, so
                // subscribers tell the two apart by that code.
                EventBus.getDefault().post(new WXShareMessage(baseResp.errCode));
                Toast cancelToast = Toast.makeText(WXEntryActivity.this, "用户取消授权登录", Toast.LENGTH_SHORT);
                cancelToast.show();
                VdsAgent.showToast(cancelToast);
                finish();
                return;
        }
        // openId only builds a debug log line. It starts as a fixed marker, and each matching
        // response type overwrites it with that response's fields.
        String openId = "empty";
        if (baseResp.getType() == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE) {
            SubscribeMessage.Resp subscribeMsgResp = (SubscribeMessage.Resp) baseResp;
            openId = String.format("openid=%s\n" + "template_id=%s\n" + "scene=%d\n" + "action=%s\n" +
                            "reserved=%s", subscribeMsgResp.openId, subscribeMsgResp.templateID,
                    subscribeMsgResp.scene, subscribeMsgResp.action,
                    subscribeMsgResp.reserved);
        }
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
            openId = String.format("openid=%s\n" + "extMsg=%s\n" + "errStr=%s", launchMiniProgramResp.openId, launchMiniProgramResp.extMsg, launchMiniProgramResp.errStr);
        }
        if (baseResp.getType() == ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW) {
            WXOpenBusinessView.Resp launchMiniProgramResp = (WXOpenBusinessView.Resp) baseResp;
            openId = String.format("openid=%s\n" + "extMsg=%s\n" + "errStr=%s\n" + "businessType=%s",
                    launchMiniProgramResp.openId, launchMiniProgramResp.extMsg,
                    launchMiniProgramResp.errStr, launchMiniProgramResp.businessType);
        }
        if (baseResp.getType() == ConstantsAPI.COMMAND_OPEN_BUSINESS_WEBVIEW) {
            WXOpenBusinessWebview.Resp response = (WXOpenBusinessWebview.Resp) baseResp;
            openId = String.format("businessType=%d\n" + "resultInfo=%s\n" + "ret=%d", response.businessType, response.resultInfo, response.errCode);
        }
        // For a login response, the auth code, which may be null, is sent to /user/login with
        // CLEAR_TOP. Only whether a code exists is logged, not its value. With ERR_OK this runs
        // after the WXShareMessage post.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // 微信登陆返回的
            String code = ((SendAuth.Resp) baseResp).code;
            HGLog.debug(TAG, "code received: " + (code != null));
            openId = baseResp.toString();
            ARouter.getInstance().build("/user/login").withString("authcode", code).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
        }
        HGLog.debug(TAG, openId);
        finish();
    }
}
