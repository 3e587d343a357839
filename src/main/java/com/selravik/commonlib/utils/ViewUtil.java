/*
 * Converts dp to pixels and maps an offset px within a height to a view's alpha or to a background
 * between transparent and opaque white.
 */
package com.selravik.commonlib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;

public class ViewUtil {

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static void setAlphaByRatio(int px, float height, View view) {
        view.setAlpha(px / height);
    }

    @SuppressLint("RestrictedApi")
    public static void setBackgroundColorByRatio(int px, float height, View view) {
        ArgbEvaluator colorEvaluator = new ArgbEvaluator();
        int result;
        // Out-of-range px is clamped to the end colours; px 50 of height 200 blends at 0.25.
        if (px < 0) {
            result = 0x00ffffff;
        } else if (px > height) {
            result = 0xffffffff;
        } else {
            float progress = px / height;
            result = (int) colorEvaluator.evaluate(progress, 0x00ffffff, 0xffffffff);
        }
        view.setBackgroundColor(result);
    }

}
