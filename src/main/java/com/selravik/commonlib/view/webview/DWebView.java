package com.selravik.commonlib.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.selravik.commonlib.log.HGLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a JavaScript bridge.
 * <p>
 * The page calls {@code window._dsbridge.call(name, args)}: name is the method name, optionally
 * prefixed with the namespace the object was added under ("ns.method"); args is a JSON string
 * {"data": argument, "_dscbstub": "callbackFunctionName"}. A method declared
 * {@code (Object, CompletionHandler)} answers through the named JS function; a method declared
 * {@code (Object)} or {@code ()} answers with the return value of call. Every answer is the JSON
 * {"code": 0, "data": value}; code -1 means the method was not found or failed. Only methods marked
 * {@link JavascriptInterface} can be called.
 */
@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
public class DWebView extends WebView {

    /**
     * Name of the native object the page script talks to.
     */
    public static final String BRIDGE_NAME = "_dsbridge";

    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DWebView(Context context) {
        super(context);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    /**
     * Makes the {@link JavascriptInterface} methods of object callable from the page.
     *
     * @param namespace prefix the page puts before the method name; null or "" for none. An object
     *                  added again under the same namespace replaces the earlier one.
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace, object);
        }
    }

    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private static String result(int code, Object data) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", code);
            ret.put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException ignored) {
        }
        return ret.toString();
    }

    /**
     * Object the page reaches as window._dsbridge.
     */
    public class Bridge {

        @JavascriptInterface
        public String call(String methodName, String argStr) {
            String namespace = "";
            String name = methodName == null ? "" : methodName.trim();
            int dot = name.lastIndexOf('.');
            if (dot >= 0) {
                namespace = name.substring(0, dot);
                name = name.substring(dot + 1);
            }
            Object target = javaScriptNamespaceInterfaces.get(namespace);
            if (target == null) {
                HGLog.d("DWebView", "no object for namespace: " + namespace);
                return result(-1, null);
            }

            Object data = null;
            String callback = null;
            if (argStr != null && argStr.length() > 0) {
                try {
                    JSONObject args = new JSONObject(argStr);
                    data = args.opt("data");
                    if (data == JSONObject.NULL) {
                        data = null;
                    }
                    callback = args.optString("_dscbstub", null);
                } catch (JSONException e) {
                    HGLog.d("DWebView", "bad arguments for " + methodName + ": " + argStr);
                    return result(-1, null);
                }
            }

            Class<?> cls = target.getClass();
            try {
                Method method = findMethod(cls, name, Object.class, CompletionHandler.class);
                if (method != null) {
                    method.invoke(target, data, new JsCallbackHandler(callback));
                    return result(0, null);
                }
                method = findMethod(cls, name, Object.class);
                if (method != null) {
                    return result(0, method.invoke(target, data));
                }
                method = findMethod(cls, name);
                if (method != null) {
                    return result(0, method.invoke(target));
                }
            } catch (Exception e) {
                HGLog.d("DWebView", "call " + methodName + " failed: " + e);
                return result(-1, null);
            }
            HGLog.d("DWebView", "method not found: " + methodName);
            return result(-1, null);
        }
    }

    private static Method findMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        try {
            Method method = cls.getMethod(name, parameterTypes);
            return method.isAnnotationPresent(JavascriptInterface.class) ? method : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Answers an asynchronous call by calling the page's callback function once, on the main thread.
     */
    private class JsCallbackHandler implements CompletionHandler<Object> {
        private final String callback;

        JsCallbackHandler(String callback) {
            this.callback = callback;
        }

        @Override
        public void onComplete(Object retValue) {
            if (callback == null || callback.length() == 0) {
                return;
            }
            final String script = "try{window." + callback + "(" + result(0, retValue)
                    + ");delete window." + callback + ";}catch(e){}";
            runOnMainThread(() -> evaluateJavascript(script, null));
        }
    }
}
