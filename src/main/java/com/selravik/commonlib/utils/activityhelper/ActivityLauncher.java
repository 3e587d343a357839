/*
 * Static helpers that open app screens through ARouter by route path and pass ids as string
 * extras. The four product-detail overloads differ only in whether an Activity or a Context goes
 * to navigation and whether a skuId is added. The home route clears the stack above it and carries
 * a tab index. Callback is the result interface that RouterFragment stores per request code.
 */
package com.selravik.commonlib.utils.activityhelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;

public class ActivityLauncher {
    public static Class targetClass;

    public static void openProductDetail(Activity activity, long spuId) {
        ARouter.getInstance()
                .build("/pages/product/detail")
                .withString("spuId", String.valueOf(spuId))
                .navigation(activity);
    }

    /**
     * Both ids are sent as decimal strings, so an spuId of 12 arrives as the String extra "12",
     * not a long.
     */
    public static void openProductDetail(Activity activity, long spuId, long skuId) {
        ARouter.getInstance()
                .build("/pages/product/detail")
                .withString("spuId", String.valueOf(spuId))
                .withString("skuId", String.valueOf(skuId))
                .navigation(activity);
    }

    public static void openProductDetail(Context context, long spuId) {
        ARouter.getInstance()
                .build("/pages/product/detail")
                .withString("spuId", String.valueOf(spuId))
                .navigation(context);
    }

    public static void openProductDetail(Context context, long spuId, long skuId) {
        ARouter.getInstance()
                .build("/pages/product/detail")
                .withString("spuId", String.valueOf(spuId))
                .withString("skuId", String.valueOf(skuId))
                .navigation(context);
    }

    /**
     * The flags parameter becomes the int extra "index"; the intent flags are always CLEAR_TOP
     * plus NEW_TASK, which lets a plain Context start the screen and removes activities above an
     * existing home instance.
     */
    public static void openHome(Context context, int flags) {
        ARouter.getInstance()
                .build("/home/main")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK)
                .withInt("index",flags)
                .navigation(context);
    }

    /**
     * The order number travels as a String extra in the same way as the product ids.
     */
    public static void openOrderDetail(Activity activity, long orderNo) {
        ARouter.getInstance()
                .build("/pages/order/detail")
                .withString("orderNo", String.valueOf(orderNo))
                .navigation(activity);
    }

    /**
     * Receives the onActivityResult arguments forwarded by RouterFragment for the one request code
     * it was registered under.
     */
    public interface Callback {
        void onResult(int requestCode, int resultCode, Intent data);
    }
}
