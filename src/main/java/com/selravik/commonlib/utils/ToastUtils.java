/*
 * Shows short toasts three ways: two custom ones that inflate the toast_center_view layout as a
 * TextView and place it centred or near the bottom, and the system's default toast. Each shown
 * toast is then handed to VdsAgent.showToast, and showToast simply delegates to show.
 */
package com.selravik.commonlib.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.selravik.commonlib.R;

public class ToastUtils {

    public static void showBottomToast(Context context, String text) {
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        // The offset is 85 dp in pixels, e.g. density 2.0 gives 170 px above the bottom edge.
        toast.setGravity(Gravity.BOTTOM,0, ViewUtil.dpToPx(context,85));
        // The layout root must be a TextView or this cast throws.
        TextView textView = (TextView) View.inflate(context, R.layout.toast_center_view,null);
        textView.setText(text);
        toast.setView(textView);
        toast.show();
        VdsAgent.showToast(toast);
    }

    public static void showCenterToast(Context context , String text) {
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0, 0);
        TextView textView = (TextView) View.inflate(context, R.layout.toast_center_view,null);
        textView.setText(text);
        toast.setView(textView);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * A plain short toast at the system's default position.
     */
    public static void show(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * Same as {@link #show}.
     */
    public static void showToast(Context context, String text) {
        show(context, text);
    }
}
