/*
 * Each method forwards to ViewUtil.dpToPx; the names differ only in spelling and in whether the dp
 * value arrives as an int or a float.
 */
package com.selravik.commonlib.utils;

import android.content.Context;

/**
 * dp → px. Every name is the same conversion as {@link ViewUtil#dpToPx(Context, float)}
 * (rounded to the nearest pixel).
 */
public class DpUtil {

    public static int dp2px(Context context, float dpValue) {
        return ViewUtil.dpToPx(context, dpValue);
    }

    /**
     * The int is widened to float first, so dp2px(ctx, 12) gives the same pixels as dp2px(ctx,
     * 12f).
     */
    public static int dp2px(Context context, int dpValue) {
        return ViewUtil.dpToPx(context, (float) dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return ViewUtil.dpToPx(context, dpValue);
    }

    public static int dpToPx(Context context, int dpValue) {
        return ViewUtil.dpToPx(context, (float) dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        return ViewUtil.dpToPx(context, dpValue);
    }

    public static int toPx(Context context, float dpValue) {
        return ViewUtil.dpToPx(context, dpValue);
    }

    public static int dp2pxInt(Context context, float dpValue) {
        return ViewUtil.dpToPx(context, dpValue);
    }
}
