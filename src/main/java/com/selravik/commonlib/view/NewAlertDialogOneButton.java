/*
 * Builds and shows a modal Android dialog with a message, an optional description and one button,
 * through a chained API. The constructor only captures the context and the default display.
 * build() must then run before any setter or show(), because those use the views and the Dialog it
 * creates. Setters record text and set the has* flags. show() reads those flags to choose the
 * description visibility and the button background and click handling, then displays the dialog
 * only from an Activity that is not finishing.
 */
package com.selravik.commonlib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.selravik.commonlib.R;
import com.selravik.commonlib.utils.ViewUtil;

public class NewAlertDialogOneButton {
    public TextView tvMsg;
    public TextView tvDescription;
    public ImageView imgLine;
    public Button btnPositive;

    /**
     * Used for inflation and resources, and checked in show() to see whether an Activity can host
     * the dialog.
     */
    public Context context;
    public Dialog dialog;
    public Display display;
    public View contentView;

    /**
     * These flags are written by setDescription and setPositiveButton and read in show(), so they
     * must be set before show() to take effect.
     */
    public boolean hasDescription = false;
    public boolean hasPositiveButton = false;
    public boolean hasNegativeButton = false;

    public NewAlertDialogOneButton(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Kept so build() can size the content from the screen width.
        display = windowManager.getDefaultDisplay();
    }

    public NewAlertDialogOneButton build() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without a parent, so the root's layout params are not applied;
        // the minimum width below sets the width instead.
        contentView = inflater.inflate(R.layout.new_alert_dialog_one_button, null);
        tvMsg = (TextView) contentView.findViewById(R.id.txt_msg);
        tvDescription = (TextView) contentView.findViewById(R.id.description);
        btnPositive = (Button) contentView.findViewById(R.id.btn_pos);
        imgLine = (ImageView) contentView.findViewById(R.id.img_line);
        // Leaves 104dp of total horizontal margin. For example, if dpToPx turns 104dp into 312px
        // on a 1080px-wide display, the content is at least 768px wide.
        contentView.setMinimumWidth(display.getWidth() - ViewUtil.dpToPx(context, 104.0F));

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // By default neither the back key nor a touch outside closes the dialog; setCancelable can
        // later change the back-key behaviour.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(contentView);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        return this;
    }

    public NewAlertDialogOneButton setMessage(String msg) {
        if ("".equals(msg)) {
            tvMsg.setText("");
        } else {
            tvMsg.setText(msg);
        }
        return this;
    }

    /**
     * Dialog是否显示
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * 按钮名称加粗
     */
    public NewAlertDialogOneButton setButtonBold() {
        btnPositive.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        return this;
    }

    public void show() {
        // Each visibility change is also reported to VdsAgent, so the tracking agent sees the same
        // state as the view.
        if (hasDescription) {
            tvDescription.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvDescription, View.VISIBLE);
        } else {
            tvDescription.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvDescription, View.GONE);
        }

        //单个按钮
        if (!hasPositiveButton && !hasNegativeButton) {
            btnPositive.setText("确定");
            btnPositive.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(btnPositive, View.VISIBLE);
            btnPositive.setBackgroundResource(R.drawable.alert_dialog_single_selector);
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Instrumented
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dialog.dismiss();
                }
            });
        }

        //两个按钮
        if (hasPositiveButton && hasNegativeButton) {
            btnPositive.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(btnPositive, View.VISIBLE);
            btnPositive.setBackgroundResource(R.drawable.alert_dialog_right_selector);
            imgLine.setVisibility(View.VISIBLE);
        }

        //单个按钮
        if (hasPositiveButton && !hasNegativeButton) {
            btnPositive.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(btnPositive, View.VISIBLE);
            btnPositive.setBackgroundResource(R.drawable.alert_dialog_single_selector);
        }

        // If the context is not an Activity, or the Activity is finishing, show() applies the view
        // state but never displays the dialog.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
                VdsAgent.showDialog(dialog);
            }
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public NewAlertDialogOneButton setDescription(String description) {
        if ("".equals(description)) {
            tvDescription.setText("");
            hasDescription = false;
        } else {
            tvDescription.setText(description);
            hasDescription = true;
        }
        return this;

    }

    /** 设置弹出框是否可取消 */
    public NewAlertDialogOneButton setCancelable(boolean isCancelable) {
        dialog.setCancelable(isCancelable);
        return this;
    }

    /** 设置按钮字体颜色 */
    public NewAlertDialogOneButton setButtonTextColor(int color) {
        // color is a color resource id, resolved through the context's resources, not an ARGB
        // value.
        btnPositive.setTextColor(context.getResources().getColor(color));
        return this;
    }

    public NewAlertDialogOneButton setPositiveButton(String text, final View.OnClickListener listener) {
        hasPositiveButton = true;
        // An empty string keeps the default label; null is passed to setText unchanged.
        if ("".equals(text)) {
            btnPositive.setText("确定");
        } else {
            btnPositive.setText(text);
        }
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The caller's listener runs first and may be null; the dialog is dismissed after
                // it in either case.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }
}
