/*
 * Turns an app link into navigation. route parses the URI path and handles a fixed set of special
 * paths itself: WeChat mini program launch, home tabs and customer service. For any other path it
 * flattens the query string into a string map plus a login flag. It then hands /action/ paths to
 * ActionHandler.dispatch and all others to navigate, which builds an ARouter postcard and may put
 * login first. Exceptions thrown while routing are logged and, when a callback is given, reported
 * through onLost.
 */
package com.selravik.commonlib.biz;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selravik.commonlib.BaseApplication;
import com.selravik.commonlib.action.ActionHandler;
import com.selravik.commonlib.log.HGLog;
import com.selravik.commonlib.ui.LoginHelper;
import com.selravik.commonlib.ui.LoginRequest;
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class BizRouterUtil {
    public static void route(Context context, String url, NavigationCallback callback) {
        // Null or empty links are ignored without calling the callback.
        if (url == null || url.isEmpty()) {
            return;
        }
        Uri uri = Uri.parse(url);
        route(context, uri, callback);
    }


    public static void route(Context context, Uri uri, NavigationCallback callback) {
        try {
            String path = uri.getPath();
            // A URI without a path is ignored, and the callback is not called.
            if (path == null) {
                return;
            }
            //小程序跳转
            if (path.startsWith("/mini/")) {
                // The mini program path is the whole URI string minus its first five characters,
                // not just the URI path.
                String ministring = uri.toString().substring(5);
                IWXAPI api = BaseApplication.instance.getComponent().getWxApi();
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                req.userName = "YOUR_MINI_PROGRAM_ID";
                req.path = ministring;
                api.sendReq(req);
                return;
            }
            //首页
            if ("/pages/home/home".equals(path)) {
                // Tab links open the home screen at a fixed index: 0 home, 1 category, 2 vip, 3
                // cart, 4 personal. These routes, like the mini program and customer service ones,
                // return without calling the callback.
                ActivityLauncher.openHome(context, 0);
                return;
            }
            //购物车
            if ("/pages/cart/cart".equals(path)) {
                ActivityLauncher.openHome(context, 3);
                return;
            }
            //个人中心
            if ("/pages/personal/personal".equals(path)) {
                ActivityLauncher.openHome(context, 4);
                return;
            }
            //vip
            if ("/pages/vip/vip".equals(path)) {
                ActivityLauncher.openHome(context, 2);
                return;
            }
            //分类
            if ("/pages/home/category".equals(path)) {
                ActivityLauncher.openHome(context, 1);
                return;
            }
            //客服
            if ("/pages/customerservice".equals(path)) {
                ConsultSource source = new ConsultSource("user/helper", "客服与帮助", "客服与帮助");
                Unicorn.openServiceActivity(BaseApplication.instance, "客服", source);
                return;
            }
            // Search result links are rewritten to the search page path before parameters are
            // collected and the route is built.
            if ("/pages/search/result".equals(path)) {
                path = "/pages/search/search";
            }

            // Decided from the possibly rewritten path; /action/ paths never go through ARouter.
            boolean isAction = path.startsWith("/action/");

            Map<String, String> paramMap = new HashMap<>();
            boolean requireLogin = false;
            // Each query name is read once, and getQueryParameter returns its first value, so a
            // repeated name keeps only its first value. A later login entry, plain or inside p,
            // overrides an earlier one.
            Set<String> keys = uri.getQueryParameterNames();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = uri.getQueryParameter(key);
                switch (key) {
                    case "p": {
                        // The p parameter holds a JSON object whose entries become string
                        // parameters, except login, which sets the flag only when its string form
                        // is "1". Example: ?p={"id":7,"login":1}&src=a gives {id=7, src=a} and
                        // requireLogin true, while "login":true gives false. A p value that is not
                        // a JSON object throws and ends in the catch below.
                        JSONObject pobj = new JSONObject(value);
                        Iterator<String> piterator = pobj.keys();
                        while (piterator.hasNext()) {
                            String pk = piterator.next();
                            if ("login".equals(pk)) {
                                requireLogin = "1".equals(pobj.get(pk).toString());
                            } else {
                                paramMap.put(pk, pobj.get(pk).toString());
                            }
                        }
                        break;
                    }
                    case "login":
                        // Only the exact value "1" requires login; any other value, or a missing
                        // one, clears the flag.
                        requireLogin = "1".equals(value);
                        break;
                    default:
                        paramMap.put(key, value);
                        break;
                }
            }
            if (isAction) {
                ActionHandler.dispatch(context, path, paramMap, requireLogin);
            } else {
                navigate(context, path, paramMap, requireLogin, callback);
            }
        } catch (Exception e) {
            // Any failure while routing, such as malformed p JSON, ends here, and onLost receives
            // a null postcard.
            HGLog.error("routerException", "routerException is " + e.getMessage());
            if (callback != null) {
                callback.onLost(null);
            }
        }
    }

    // The names callers use for route: each opens a link (page, tab, action or mini program).
    public static void navigate(Context context, Uri uri, NavigationCallback callback) {
        route(context, uri, callback);
    }

    public static void navigate(Context context, String url, NavigationCallback callback) {
        route(context, url, callback);
    }

    public static void goTo(Context context, Uri uri, NavigationCallback callback) {
        route(context, uri, callback);
    }

    public static void jumpTo(Context context, String url, NavigationCallback callback) {
        route(context, url, callback);
    }

    public static void openRoute(Context context, Uri uri, NavigationCallback callback) {
        route(context, uri, callback);
    }

    public static void openRoute(Context context, String url, NavigationCallback callback) {
        route(context, url, callback);
    }

    public static void openUri(Context context, Uri uri, NavigationCallback callback) {
        route(context, uri, callback);
    }

    public static void switchToTargetPage(Context context, Uri uri, NavigationCallback callback) {
        route(context, uri, callback);
    }

    /**
     * Builds an ARouter postcard for the path with every parameter as a string extra. When login
     * is required and the user is logged out, a FragmentActivity context shows login first and
     * navigates only on success; a failed login leaves the callback uncalled. Other contexts
     * navigate without login.
     */
    public static void navigate(final Context context, String path, final Map<String, String> paramMap, boolean requireLogin, final NavigationCallback callback) {
        //noinspection ConstantConditions
        final Postcard postcard = ARouter.getInstance().build(path);
        for (String key : paramMap.keySet()) {
            postcard.withString(key, paramMap.get(key));
        }
        if (requireLogin && !BaseApplication.instance.getComponent().getUserManager().isLogin()) {
            if (context instanceof FragmentActivity) {
                LoginRequest request = new LoginRequest() {
                    @Override
                    public void onLoginResult(boolean isLogin) {
                        if (isLogin) {
                            postcard.navigation(context, callback);
                        }
                    }
                };
                LoginHelper.startLogin((FragmentActivity) context, request);
            } else {
                postcard.navigation(context, callback);
            }
        } else {
            postcard.navigation(context, callback);
        }
    }
}
