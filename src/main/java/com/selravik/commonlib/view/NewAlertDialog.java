/*
 * Turns the one-button alert layout into a dialog that can hold one or two buttons. build()
 * inflates the layout, adds a negative button next to the positive one and creates the Dialog;
 * every later call works on these objects. The three has* flags record what the setters asked for,
 * and applyState() turns them into visibility and backgrounds after each setter and again in
 * show(). Each button click runs the caller's listener and then closes the dialog.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.selravik.commonlib.R;
import com.selravik.commonlib.utils.ViewUtil;

/**
 * Two-button alert dialog: the single-button dialog's layout with a negative button added in
 * front of the positive one. build() must run before any setter or show(), because the views and
 * the dialog they touch are only created there.
 */
public class NewAlertDialog {
    public TextView tvMsg;
    public TextView tvDescription;
    public ImageView imgLine;
    public Button btnPositive;
    public Button btnNegative;

    public Context context;
    public Dialog dialog;
    public Display display;
    public View contentView;

    /**
     * All three start false and are only ever set to true, except hasDescription, which an empty
     * description sets back to false.
     */
    public boolean hasDescription = false;
    public boolean hasPositiveButton = false;
    public boolean hasNegativeButton = false;

    public NewAlertDialog(Context context) {
        this.context = context;
        // The display is read once here and used by build() for the minimum width.
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public NewAlertDialog build() {
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.new_alert_dialog_one_button, null);
        tvMsg = (TextView) contentView.findViewById(R.id.txt_msg);
        tvDescription = (TextView) contentView.findViewById(R.id.description);
        btnPositive = (Button) contentView.findViewById(R.id.btn_pos);
        imgLine = (ImageView) contentView.findViewById(R.id.img_line);

        // The negative button takes the positive one's place and size, in front of it.
        btnNegative = new Button(context);
        btnNegative.setText("取消");
        // getTextSize() returns pixels, so the size is set in COMPLEX_UNIT_PX to match it; the
        // default sp unit would scale the size a second time.
        btnNegative.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, btnPositive.getTextSize());
        btnNegative.setBackground(null);
        btnNegative.setVisibility(View.GONE);
        ViewGroup buttonParent = (ViewGroup) btnPositive.getParent();
        ViewGroup.LayoutParams positiveParams = btnPositive.getLayoutParams();
        // Copying LinearLayout params keeps the positive button's weight and margins, so the two
        // buttons share the row. Any other parent gets only a width and height copy.
        ViewGroup.LayoutParams negativeParams = positiveParams instanceof android.widget.LinearLayout.LayoutParams
                ? new android.widget.LinearLayout.LayoutParams((android.widget.LinearLayout.LayoutParams) positiveParams)
                : new ViewGroup.LayoutParams(positiveParams);
        // Inserting at the positive button's index pushes it one place right, so the negative
        // button sits to its left.
        buttonParent.addView(btnNegative, buttonParent.indexOfChild(btnPositive), negativeParams);

        // The width is the screen width less ViewUtil.dpToPx(context, 104); for example, a 1080 px
        // screen where that call returns 312 gives 768 px.
        contentView.setMinimumWidth(display.getWidth() - ViewUtil.dpToPx(context, 104.0F));

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(contentView);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        return this;
    }

    public NewAlertDialog setMessage(String msg) {
        // Unlike setDescription, this changes no flag, so the message view's visibility stays as
        // the layout defines it.
        if ("".equals(msg)) {
            tvMsg.setText("");
        } else {
            tvMsg.setText(msg);
        }
        return this;
    }

    /**
     * A null description takes the else branch, so hasDescription becomes true.
     */
    public NewAlertDialog setDescription(String description) {
        // An empty string hides the description at show().
        if ("".equals(description)) {
            tvDescription.setText("");
            hasDescription = false;
        } else {
            tvDescription.setText(description);
            hasDescription = true;
        }
        applyState();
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
    public NewAlertDialog setButtonBold() {
        btnPositive.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        btnNegative.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        return this;
    }

    /** 设置弹出框是否可取消 */
    public NewAlertDialog setCancelable(boolean isCancelable) {
        // dialog exists only after build(); calling this earlier throws a NullPointerException.
        dialog.setCancelable(isCancelable);
        return this;
    }

    /** 设置确定按钮字体颜色 (a colour resource) */
    public NewAlertDialog setPositiveButtonTextColor(int color) {
        // color is a resource id resolved here; passing a raw ARGB value fails the resource
        // lookup.
        btnPositive.setTextColor(context.getResources().getColor(color));
        return this;
    }

    /** 设置取消按钮字体颜色 (a colour resource) */
    public NewAlertDialog setNegativeButtonTextColor(int color) {
        btnNegative.setTextColor(context.getResources().getColor(color));
        return this;
    }

    public NewAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        hasPositiveButton = true;
        // Only "" falls back to the default label; null is passed to setText unchanged.
        btnPositive.setText("".equals(text) ? "确定" : text);
        // Calling this again replaces the earlier listener, since a view keeps one click listener.
        btnPositive.setOnClickListener(dismissing(listener));
        applyState();
        return this;
    }

    public NewAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        hasNegativeButton = true;
        btnNegative.setText("".equals(text) ? "取消" : text);
        btnNegative.setOnClickListener(dismissing(listener));
        applyState();
        return this;
    }

    /**
     * Runs listener (may be null), then closes the dialog.
     */
    private View.OnClickListener dismissing(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onClick(v);
                }
                // The dismiss comes after the listener, so the listener still sees the dialog
                // showing.
                dialog.dismiss();
            }
        };
    }

    /**
     * Shows what the setters asked for: the description when set, the buttons that were given
     * (a plain "确定" when none), the divider and the right-hand background when there are two.
     * Also applied by each setter, so getDialog() is ready without show().
     */
    private void applyState() {
        tvDescription.setVisibility(hasDescription ? View.VISIBLE : View.GONE);
        // Positive only gives positive; negative only hides positive; neither (before show adds
        // the default) leaves positive visible.
        btnPositive.setVisibility(hasPositiveButton || !hasNegativeButton ? View.VISIBLE : View.GONE);
        btnNegative.setVisibility(hasNegativeButton ? View.VISIBLE : View.GONE);
        // With two buttons the positive one takes the right-hand background and the divider
        // appears; otherwise the single-button background is used.
        if (hasPositiveButton && hasNegativeButton) {
            btnPositive.setBackgroundResource(R.drawable.alert_dialog_right_selector);
            imgLine.setVisibility(View.VISIBLE);
        } else {
            btnPositive.setBackgroundResource(R.drawable.alert_dialog_single_selector);
            imgLine.setVisibility(View.GONE);
        }
    }

    public void show() {
        // The default button has a null listener, but its click still closes the dialog through
        // dismissing().
        if (!hasPositiveButton && !hasNegativeButton) {
            setPositiveButton("确定", null);
        }
        applyState();

        // Shown only over an Activity that is not finishing.
        if (context instanceof Activity) {
            // With a context that is not an Activity, nothing is shown and no error is reported.
            if (!((Activity) context).isFinishing()) {
                dialog.show();
                VdsAgent.showDialog(dialog);
            }
        }
    }

    public Dialog getDialog() {
        // This is null until build() has run.
        return dialog;
    }
}
