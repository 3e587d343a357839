/*
 * Drives the send-code countdown. Each tick shows the remaining whole seconds in bold, disables
 * the send button, locks the phone field and sets codeCounting. onFinish clears the text,
 * re-enables send and the phone field, and resets codeCounting. The input watcher reads
 * codeCounting so that edits during a countdown do not re-enable send.
 */
package com.selravik.user.ui;

import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import app.text.CommonUtils;

public class SendCodeCountDownTimer extends CountDownTimer {
    public final ModifyPhoneActivity activity;

    public SendCodeCountDownTimer(ModifyPhoneActivity modifyPhoneActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = modifyPhoneActivity;
    }

    @Override
    public void onFinish() {
        // Send is re-enabled here whatever the phone text is. The phone field unlocks only when no
        // number is bound, because setPhoneInputEnabled refuses otherwise.
        this.activity.sendCodeButton.setText("");
        this.activity.sendCodeButton.setClickable(true);
        this.activity.sendCodeButton.setEnabled(true);
        this.activity.setPhoneInputEnabled(true);
        this.activity.codeCounting = false;
    }

    // 每秒刷新剩余秒数，倒计时期间锁定发送按钮与手机号输入
    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, e.g. 59850 ms shows 59. Math.min keeps the bold span's end
        // inside the text when it is shorter than four characters.
        String text = CommonUtils.newBuilderFromString("").append(millisUntilFinished / 1000).append("").toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new StyleSpan(Typeface.BOLD),
                0, Math.min(4, builder.length()),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        this.activity.sendCodeButton.setText(builder);
        this.activity.sendCodeButton.setClickable(false);
        this.activity.sendCodeButton.setEnabled(false);
        this.activity.setPhoneInputEnabled(false);
        this.activity.codeCounting = true;
    }
}
