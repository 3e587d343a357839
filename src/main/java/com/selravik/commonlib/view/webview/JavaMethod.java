/*
 * Exposes native actions to web pages as JavaScript bridge methods, each reached through the
 * stored IHGWebView for its page, activity or URL. Most entry points read their argument's
 * toString() as JSON, parsing it with org.json or Gson, and then open a router page, the
 * customer-service screen, the phone dialer or a WeChat share. getDeviceInfo is the only method
 * that answers the page, passing a JSON string to the supplied CompletionHandler. Parse failures
 * in the routing and share methods are logged through HGLog and never thrown back to the page.
 */
package com.selravik.commonlib.view.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selravik.commonlib.BaseApplication;
import com.selravik.commonlib.Constants;
import com.selravik.commonlib.biz.BizRouterUtil;
import com.selravik.commonlib.log.HGLog;
import com.selravik.commonlib.share.WXShare;
import com.selravik.commonlib.share.WeChatShareModelTarget;
import com.selravik.commonlib.utils.NotchHelper;
import com.selravik.commonlib.utils.StringUtils;
import com.selravik.commonlib.utils.ToastUtils;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * WebJavaScriptMethodProxy
 */

public class JavaMethod {
    /**
     * Host view shared by every method; it is set once by the constructor and is assumed non-null
     * when a bridge call arrives.
     */
    public IHGWebView webView;

    public JavaMethod(IHGWebView webView) {
        this.webView = webView;
    }

    /**
     * 测试用
     */
    @JavascriptInterface
    public void demoTest() {}

    /**
     * web退出
     */
    @JavascriptInterface
    public void quit(Object obj) {
        // The argument is ignored, so any value, even null, finishes the host activity.
        webView.getPage().getHostActivity().finish();
    }

    /**
     * getDeviceInfo
     * @param obj 不传
     * @param handler 回调 内容是以下json字符串
     *      String str = object.toString();
     *      str = =》{"token":"","hasNotch": false}
     */
    @JavascriptInterface
    public void getDeviceInfo(Object obj, CompletionHandler handler) {
        try {
            JSONObject object = new JSONObject();
            // The token comes from the user manager's cookie jar and may be empty when no user
            // session holds one.
            String token = BaseApplication.instance.getComponent()
                .getUserManager().getCookieJar().getToken();
            // 有token增加字段给web，无字段，或者忽略; only the app's own pages get it
            if (!StringUtils.isEmpty(token) && isOwnPage(webView.getPageUrl())) {
                object.put("token", token);
            }

            Activity activity = webView.getPage().getHostActivity();
            // hasNotch is added on every successful call, so a page without a token still
            // receives, for example, {"hasNotch":false}.
            object.put("hasNotch", NotchHelper.hasNotch(activity));
            handler.onComplete(object.toString()); // 回调
        }catch (Exception ignored){

        }
    }

    /** A page on Constants.HAPPY_GO_HOST or one of its subdomains. */
    private static boolean isOwnPage(String url) {
        // A null URL or one without a host, such as "about:blank", gives false. A subdomain
        // matches only through the leading dot, so a host that merely ends in the same letters
        // without that dot is rejected.
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase(Constants.HAPPY_GO_HOST)
                || host.toLowerCase(Locale.ROOT).endsWith("." + Constants.HAPPY_GO_HOST));
    }

    /**
     * 直接跳转Native页面
     * @param obj
     * {
     *   "path": " /xxx/xx"
     * }
     */
    @JavascriptInterface
    public void showRouterPage(Object obj) {
        try {
            // A missing "path" key makes getString throw JSONException, which is caught and logged
            // below.
            JSONObject object = new JSONObject(obj.toString());
            Uri uri = Uri.parse(object.getString("path"));
            // All four navigation callbacks are empty, so the page is never told whether the route
            // was found, lost, reached or interrupted.
            BizRouterUtil.navigate(webView.getActvitiy(), uri, new NavigationCallback() {
                @Override
                public void onFound(Postcard postcard) {

                }

                @Override
                public void onLost(Postcard postcard) {

                }

                @Override
                public void onArrival(Postcard postcard) {

                }

                @Override
                public void onInterrupt(Postcard postcard) {

                }
            });
        } catch (JSONException e) {
            HGLog.errorWithStack("JavaMethod", "", e);
        }
    }

    /**
     * 直接跳转Native页面
     * @param obj
     * {
     *   "pageName": "CustomServicePage" 或 "CallTelephonePage",
     *   "phoneNum" ： "" //拨打电话时用
     * }
     */
    @JavascriptInterface
    public void showCommonPage(Object obj) {
        try {
            JSONObject object = new JSONObject(obj.toString());
            String pageName = object.getString("pageName");
            // Only these two page names are handled; any other name is silently ignored.
            if ("CustomServicePage".equals(pageName)) {
                ConsultSource source = new ConsultSource("user/helper", "客服与帮助", "客服与帮助");
                Unicorn.openServiceActivity(BaseApplication.instance, "客服", source);
            } else if ("CallTelephonePage".equals(pageName)) {
                // getString throws JSONException when "phoneNum" is absent, so that case ends in
                // the log call below.
                String phoneNum = object.getString("phoneNum");
                if (phoneNum != null) {
                    dialPhone(phoneNum);
                }
            }
        } catch (JSONException e) {
            HGLog.errorWithStack("JavaMethod", "", e);
        }
    }

    public void dialPhone(String phoneNum) {
        // ACTION_DIAL opens the dialer with the number prefilled, for example "tel:12345", and
        // does not place the call itself.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);

        Context context = webView.getActvitiy();
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, which
        // is why the fallback sets it and uses the application context.
        if (context instanceof Activity) {
            context.startActivity(intent);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.instance.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void shareToWechat(Object obj) {
        try {
            Gson gson = new Gson();
            // Gson returns null for empty input, which is the case the null check below skips.
            WXShare.WeChatShareModel chatShareModel = gson.fromJson(obj.toString(), WXShare.WeChatShareModel.class);
            BaseApplication application = BaseApplication.instance;
            if (chatShareModel != null) {
                // 先加载缩略图，加载完成后再分享
                Glide.with(application).asBitmap().load(chatShareModel.thumbUrl).into(new WeChatShareModelTarget(chatShareModel));
            }
        }catch (JsonSyntaxException e) {
            // Malformed JSON is logged and reported to the user with a "share failed" toast.
            HGLog.errorWithStack("JavaMethod", "", e);
            ToastUtils.showCenterToast(BaseApplication.instance, "分享失败");
        }
    }
}
