/*
 * Builds a modal consent dialog in which the privacy policy and the user agreement titles are
 * tappable links. Each link opens the web route with a bundled asset page. The caller constructs
 * the object, then calls build() and then show(). show, dismiss and setOnDismissListener do
 * nothing until build has created the dialog. Tapping agree stores true and closes the dialog.
 * Tapping decline stores false and shows a toast, and the dialog stays open because it cannot be
 * cancelled.
 */
package com.selravik.app.comm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.selravik.app.R;
import com.selravik.app.comm.sp.SPApi;
import com.selravik.commonlib.utils.ToastUtils;
import com.selravik.commonlib.utils.ViewUtil;
import com.selravik.commonlib.utils.html.HtmlFont;

public class PrivacyAgreementDialog {
    public Context context;
    public Display display;
    public Dialog dialog;
    public TextView descText, desc1Text, desc2Text;
    public TextView agreeBtn, notAgreeBtn;

    public PrivacyAgreementDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Kept so that build can size the dialog width from the display width.
        display = windowManager.getDefaultDisplay();
    }

    public PrivacyAgreementDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.privacy_agreement_dialog, null);
        descText = view.findViewById(R.id.desc);
        desc1Text = view.findViewById(R.id.desc1);
        desc2Text = view.findViewById(R.id.desc2);

        agreeBtn = view.findViewById(R.id.agree);
        notAgreeBtn = view.findViewById(R.id.notAgree);

        // Each span below covers the full length of its own literal, so the whole title text is
        // tappable.
        SpannableString privacy = new SpannableString("悦享购服务隐私政策");
        SpannableString user = new SpannableString("悦享购用户协议");

        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {

            @Override
            @Instrumented
            public void onClick(@NonNull View view) {
                // Reports the click to the VdsAgent hook before navigating.
                VdsAgent.onClick(this, view);
                // Opens the web route, passing the asset file URL as the protocol extra and an
                // empty title.
                ARouter.getInstance().build("/web/activity")
                        .withString("protocol", "file:////android_asset/selravik_privacy.html")
                        .withString("title", "")
                        .navigation();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.colorBuyNow));
                ds.setUnderlineText(false);
            }
        };
        // INCLUSIVE_EXCLUSIVE means text inserted at the span's start joins the link, while text
        // appended after its end does not.
        privacy.setSpan(clickableSpanPrivacy, 0, "悦享购服务隐私政策".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        ClickableSpan clickableSpanUser = new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(@NonNull View widget) {
                VdsAgent.onClick(this, widget);
                ARouter.getInstance().build("/web/activity")
                        .withString("protocol", "file:////android_asset/selravik_agreement.html")
                        .withString("title", "")
                        .navigation();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.colorBuyNow));
                ds.setUnderlineText(false);
            }
        };
        user.setSpan(clickableSpanUser, 0, "悦享购用户协议".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // append adds to any text the layout already gave the view, followed by the two linked
        // titles.
        descText.append("感谢您信任并使用悦享购！我们依据最新的监管要求更新了《");
        descText.append(privacy);
        descText.append("");
        descText.append(user);
        descText.append("");
        // ClickableSpan.onClick fires only when the TextView has a LinkMovementMethod.
        descText.setMovementMethod(LinkMovementMethod.getInstance());


        desc1Text.setText(HtmlFont.toSpanned(context, "在您同意并授权的基础上，我们可能会收集您的身份信息、联系信息、交易信息、设备信息等。"));
        desc2Text.setText(HtmlFont.toSpanned(context, "如您同意此政策，请点击“同意”并开始使用我们的产品与服务，我们会全力保护您的个人信息安全。"));


        dialog = new Dialog(context, R.style.OpenSuccessDialogStyle);
        // Needs the buttons found above, because it sets their listeners.
        bindListeners();
        // Back presses and outside touches do not close it, so only the agree button can dismiss
        // it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);//当点击灰色区域时候 是否允许取消
        dialog.setContentView(view);


        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.dimAmount = 0.5f;
        // Width equals the display width minus dpToPx(60). If that returns 180 on a 1080px
        // display, the dialog is 900px wide, which leaves a margin on each side when centred.
        lp.width = display.getWidth() - ViewUtil.dpToPx(context, 60.0F);
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        return this;
    }

    public void dismiss() {
        // This guard makes repeated calls, or calls made before build, do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void bindListeners() {
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Stores consent in app preferences before closing, so the value is saved before
                // any dismiss listener runs.
                SPApi.getAppPrefs().setPrivacyAgreement(true);
                dismiss();
            }
        });

        notAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Declining only stores false and shows a toast; the dialog stays up because it
                // cannot be cancelled.
                SPApi.getAppPrefs().setPrivacyAgreement(false);
                ToastUtils.showCenterToast(context, "需要获取您的同意后，才可以继续使用悦享购提供的服务");
            }
        });
    }

    public void show() {
        // The guard prevents showing twice. VdsAgent is notified after the dialog appears.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            VdsAgent.showDialog(dialog);
        }
    }

    public PrivacyAgreementDialog setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        // Before build the dialog is null and the listener is dropped, so this must be called
        // after build.
        if (dialog != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
        return this;
    }
}
