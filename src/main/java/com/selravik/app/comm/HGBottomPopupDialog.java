/*
 * Base for bottom-anchored popups built on a Dialog. The constructor inflates the shared popup
 * layout with a title, a close button and a confirm button, and sizes it to the screen width. It
 * then lets subclasses add their content through initContent and wires the buttons. show and
 * dismiss check the dialog's showing state first, and callers register a confirm callback with
 * setConfirmClickListener.
 */
package com.selravik.app.comm;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.selravik.app.R;

/**
 * Description: 底部弹窗基类
 */
public abstract class HGBottomPopupDialog {

    public Dialog dialog;
    public Context context;
    public OnConfirmClick confirmClickListener;

    public View contentView;
    public TextView titleView;
    public ImageView closeButton;
    public TextView confirmButton;

    public HGBottomPopupDialog(Context context, String title) {

        this.context = context;
        //初始化弹窗
        contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_common_popup, null);
        titleView = contentView.findViewById(R.id.tvTitle);
        closeButton = contentView.findViewById(R.id.iv_btn_bottom_close);
        confirmButton = contentView.findViewById(R.id.tv_btn);
        titleView.setText(title);
        // Setting the minimum width to the display width in pixels keeps the content from becoming
        // narrower than the screen.
        contentView.setMinimumWidth(this.context.getResources().getDisplayMetrics().widthPixels);

        dialog = new Dialog(this.context, R.style.AlertDialogStyle);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        // The window is pinned to the bottom edge and stretched to full width, with no horizontal
        // offset.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        // This runs inside the constructor, so a subclass sees only the base fields and its own
        // fields are not yet initialized. The cast requires the root view of the popup layout to
        // be a LinearLayout.
        initContent((LinearLayout) contentView);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        confirmButton.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            // With no listener set, a confirm tap does nothing and the dialog stays open; with
            // one, the callback runs before the dialog is dismissed.
            if (confirmClickListener != null) {
                confirmClickListener.onConfirm();
                dismiss();
            }
        });

        //点击关闭
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });

        //点击事件
        confirmButton.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            if (confirmClickListener != null) {
                confirmClickListener.onConfirm();
                dismiss();
            }
        });
    }

    public interface OnConfirmClick {
        void onConfirm();
    }

    /**
     * 初始化内容View，子类必须实现。
     */
    public abstract void initContent(LinearLayout parent);


    /**
     * 设置确认按钮点击回调
     */
    public void setConfirmClickListener(OnConfirmClick listener) {
        this.confirmClickListener = listener;
    }

    /**
     * 显示弹窗
     */
    public void show() {
        // Show is skipped when the dialog is already visible, so repeated calls don't stack, and
        // the VdsAgent call is made only after an actual show.
        if (dialog != null && dialog.isShowing() == false) {
            dialog.show();
            VdsAgent.showDialog(dialog);
        }
    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
