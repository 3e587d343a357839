/*
 * Sends an SMS code when the button is clicked. In bound mode it calls sendLocalSmsCode with no
 * number. Otherwise it validates the typed phone, shows the message and stops if the number is
 * invalid, or calls sendLoginSmsCode with country code "86". Only a successful response starts the
 * 60-second countdown, so a failed send leaves the button usable. Errors are handled by
 * HGDefaultObserver, with the activity as its LoadingView.
 */
package com.selravik.user.ui;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.selravik.commonlib.network.Optional;
import com.selravik.commonlib.network.hg.HGDefaultObserver;
import com.selravik.commonlib.network.hg.HGOptionalResultTransformer;
import com.selravik.commonlib.utils.IoMainTransformer;
import com.selravik.commonlib.utils.StringUtils;
import com.selravik.commonlib.utils.ToastUtils;

import io.reactivex.Observable;

public class SendCodeClickListener implements View.OnClickListener {
    public final ModifyPhoneActivity activity;

    public SendCodeClickListener(ModifyPhoneActivity modifyPhoneActivity) {
        this.activity = modifyPhoneActivity;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Observable observable;
        if (this.activity.mobileBound) {
            observable = this.activity.mobileBindApi.sendLocalSmsCode();
        } else {
            String phone = this.activity.phoneEdit.getText().toString();
            String msg = this.activity.validatePhone(phone);
            if (StringUtils.isEmpty(msg)) {
                observable = this.activity.mobileBindApi.sendLoginSmsCode(phone, "86");
            } else {
                ToastUtils.showCenterToast(v.getContext(), msg);
                return;
            }
        }
        observable.compose(new HGOptionalResultTransformer()).compose(new IoMainTransformer()).compose(this.activity.bindToLifecycle()).subscribe(new HGDefaultObserver<Optional<Object>>(this.activity) {
            @Override
            public void onSuccess(Optional<Object> item) {
                startCountdown();
            }

            public void startCountdown() {
                // Any running timer is cancelled first so that two timers never write to the send
                // button at once.
                if (activity.countDownTimer != null) {
                    activity.countDownTimer.cancel();
                    activity.countDownTimer = null;
                }
                // Runs for 60000 ms with ticks every 1000 ms, giving about sixty updates of the
                // remaining seconds.
                activity.countDownTimer = new SendCodeCountDownTimer(activity, 60000 /* 1分钟 */, 1000 /* 1秒钟 */);
                activity.countDownTimer.start();
            }
        });
    }
}
