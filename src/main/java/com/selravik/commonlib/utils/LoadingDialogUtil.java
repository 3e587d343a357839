package com.selravik.commonlib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * App-wide loading dialog: one at a time, shown over the given activity with the shared
 * loadingView (inflated once by the application) on a transparent window. It cannot be cancelled
 * by the user; callers end it with dismiss().
 */
public class LoadingDialogUtil {

    /**
     * Content of the dialog; set at start-up. When unset a plain ProgressBar is shown.
     */
    public static View loadingView;

    public static Dialog loadingDialog;

    /**
     * Shows the loading dialog over activity, replacing one that is showing. message, when not
     * empty, goes into the first TextView of loadingView.
     */
    public static void show(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismiss();
        View content = loadingView != null ? loadingView : new ProgressBar(activity);
        // The shared view can only have one parent: take it off the previous dialog first.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        if (!TextUtils.isEmpty(message)) {
            TextView textView = findTextView(content);
            if (textView != null) {
                textView.setText(message);
            }
        }
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
        loadingDialog = dialog;
        dialog.show();
    }

    public static void showLoading(Activity activity, String message) {
        show(activity, message);
    }

    /**
     * Closes the loading dialog if one is showing; safe to call at any time.
     */
    public static void dismiss() {
        Dialog dialog = loadingDialog;
        loadingDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
                // the activity window is already gone
            }
        }
    }

    public static void dismissLoading() {
        dismiss();
    }

    public static void hideLoading() {
        dismiss();
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
