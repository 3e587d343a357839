/*
 * Screen for binding a new mobile number. The user enters a phone number, requests an SMS code,
 * then submits the code to bind and return home. onCreate loads a background image from the
 * "LOGIN_CONFIG" item list and wires the back button, the send-code and confirm buttons, and one
 * TextWatcher that enables the buttons from validatePhone and validateSecurityCode. A successful
 * send starts a 60-second CountDownTimer that locks the send button and the phone field, and
 * onDestroy cancels it. Network calls run through IoMainTransformer and bindToLifecycle.
 */
package com.selravik.user.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;
import com.selravik.app.R;
import com.selravik.commonlib.image.HGImageLoaderManager;
import com.selravik.commonlib.image.ImageLoaderOptions;
import com.selravik.commonlib.network.Optional;
import com.selravik.commonlib.network.hg.HGDefaultObserver;
import com.selravik.commonlib.network.hg.HGPageBaseDTO;
import com.selravik.commonlib.network.hg.HGPageResultTransformer;
import com.selravik.commonlib.network.hg.HGOptionalResultTransformer;
import com.selravik.commonlib.ui.BaseAppCompatActivity;
import com.selravik.commonlib.ui.LoadingView;
import com.selravik.commonlib.utils.IoMainTransformer;
import com.selravik.commonlib.utils.StringUtils;
import com.selravik.commonlib.utils.ToastUtils;
import com.selravik.commonlib.view.title.CommonTitleView;
import com.selravik.config.ApiServiceProvider;
import com.selravik.home.api.HomeService;
import com.selravik.home.dto.response.ItemListResponseDTO;
import com.selravik.user.ui.api.MobileBindInterface;

/**
 * 类描述：修改手机号
 */

public class BindNewPhoneActivity extends BaseAppCompatActivity implements LoadingView {

    public TextView existPhoneText;
    public TextView securityHints;
    public EditText phoneInput;
    public EditText securityCodeInput;
    public View okButton;

    /**
     * Set true on each countdown tick and false when it finishes. The TextWatcher reads it so
     * typing cannot re-enable the send button mid-countdown.
     */
    public boolean countingDown = false;

    public MobileBindInterface mobileBindApi;

    /**
     * At most one timer is kept: startCountDown cancels any earlier one, and onDestroy cancels the
     * current one.
     */
    public CountDownTimer countDownTimer;
    public TextView sendCodeButton;
    public TextView inputGroupTips;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_modify_phone);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonTitleView commonTitleView = findViewById(R.id.checkoutCounterTitle);
        commonTitleView.getLeftIv()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        finish();
                    }
                });
        commonTitleView.setTitle(getString(R.string.bind_mobile_title));
        ImmersionBar
                .with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.colorFFFFFF)
                .init();
        ApiServiceProvider.INSTANCE.getService(HomeService.class)
                .getItemList("LOGIN_CONFIG")
                .compose(new HGPageResultTransformer())
                .compose(new IoMainTransformer())
                .compose(bindToLifecycle())
                .subscribeWith(new HGDefaultObserver<HGPageBaseDTO<ItemListResponseDTO>>() {
                    @Override
                    public void onNext(HGPageBaseDTO<ItemListResponseDTO> dto) {
                        // Every entry is scanned, and each one whose code is "LoginPhoneImage" and
                        // whose value is usable starts an image load into bg_login.
                        if (dto != null && dto.getData() != null && dto.getData().size() > 0) {
                            for (int i = 0; i < dto.getData().size(); i++) {
                                if ("LoginPhoneImage".equals(dto.getData().get(i).getCode())) {
                                    ItemListResponseDTO temp = dto.getData().get(i);
                                    if (temp != null) {
                                        String url = temp.getValue();
                                        // Skips values that StringUtils treats as null, so no load
                                        // is attempted without a URL.
                                        if (!StringUtils.isNullOrNullString(url)) {
                                            HGImageLoaderManager.INSTANCE.load(
                                                    new ImageLoaderOptions.Builder(findViewById(R.id.bg_login), url)
                                                            .build()
                                            );
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
        sendCodeButton = findViewById(R.id.btn_sendMsgCode);
        inputGroupTips = findViewById(R.id.inputGroupTips);
        // Each visibility change is reported to VdsAgent right after it is made, keeping the SDK's
        // view state in step.
        inputGroupTips.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(inputGroupTips, View.GONE);

        existPhoneText = findViewById(R.id.exist_phone);
        securityHints = findViewById(R.id.security_hints);
        phoneInput = findViewById(R.id.et_phone);
        // Both hints get the fixed 16sp normal-weight style from setHintWithSize.
        setHintWithSize(phoneInput, getString(R.string.hint_bind_mobile_text));
        securityCodeInput = findViewById(R.id.et_security_code);
        setHintWithSize(securityCodeInput, getString(R.string.hint_bind_mobile_smscode));
        okButton = findViewById(R.id.btn_ok);

        mobileBindApi = ApiServiceProvider.INSTANCE.getService(MobileBindInterface.class);
            // This screen always hides the security hint and reuses the bind title as the header
            // text.
            securityHints.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(securityHints, View.GONE);
            existPhoneText.setText(getString(R.string.bind_mobile_title));
            ((TextView) findViewById(R.id.btn_ok_text)).setText(getString(R.string.btn_ok_bind_mobile));

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                final String phone = phoneInput.getText().toString();
                // validatePhone returns null on success, so an empty tip means the number passed
                // and the request is sent.
                final String errorTip = validatePhone(phone);
                if (StringUtils.isEmpty(errorTip)) {
                    mobileBindApi.sendNewMobileSmsCode(phone)
                            .compose(new HGOptionalResultTransformer())
                            .compose(new IoMainTransformer())
                            .compose(bindToLifecycle())
                            .subscribeWith(new HGDefaultObserver<Optional>(BindNewPhoneActivity.this) {
                                @Override
                                public void onNext(Optional optional) {
                                    // The countdown starts only after the send request emits a
                                    // result. A failed send leaves the button usable.
                                    startCountDown();
                                }
                            });
                } else {
                    ToastUtils.showCenterToast(v.getContext(), errorTip);
                }
            }
        });

        okButton.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            final String securityCode = securityCodeInput.getText().toString();
            // Only the code is checked here. The phone is read again from the field, and the
            // watcher keeps this button unclickable unless both fields pass.
            final String errorTip = validateSecurityCode(securityCode);
            if (StringUtils.isEmpty(errorTip)) {
                mobileBindApi.bindMobile(phoneInput.getText().toString(), securityCode)
                        .compose(new HGOptionalResultTransformer())
                        .compose(new IoMainTransformer())
                        .compose(bindToLifecycle())
                        .subscribeWith(new HGDefaultObserver<Optional>(BindNewPhoneActivity.this) {
                            @Override
                            public void onNext(Optional result) {
                                onSuccess();
                            }

                            // Shows a toast, then goes home through openHome, which also finishes
                            // this activity.
                            public void onSuccess() {
                                Toast toast = Toast.makeText(BindNewPhoneActivity.this, "", Toast.LENGTH_LONG);
                                toast.show();
                                VdsAgent.showToast(toast);
                                openHome(BindNewPhoneActivity.this);
                            }
                        });
            } else {
                ToastUtils.showCenterToast(v.getContext(), errorTip);
            }
        });

        // One watcher is attached to both fields, so an edit in either re-evaluates both buttons.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean phoneValid;
                phoneValid = StringUtils.isEmpty(validatePhone(phoneInput.getText().toString()));
                if (phoneValid) {
                    if (!countingDown) {
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setClickable(true);
                    }
                } else {
                    // An invalid phone disables sending even during a countdown.
                    sendCodeButton.setEnabled(false);
                    sendCodeButton.setClickable(false);
                }
                boolean securityValid = StringUtils.isEmpty(validateSecurityCode(securityCodeInput.getText().toString()));
                if (phoneValid && securityValid) {
                    okButton.setAlpha(1.0F);
                    okButton.setClickable(true);
                } else {
                    // The confirm button is dimmed and made unclickable but not disabled, so it
                    // still draws in its normal state.
                    okButton.setAlpha(0.2F);
                    okButton.setClickable(false);
                }
            }
        };
        phoneInput.addTextChangedListener(textWatcher);
        securityCodeInput.addTextChangedListener(textWatcher);

        // init state
        sendCodeButton.setEnabled(false);
        sendCodeButton.setClickable(false);
        okButton.setAlpha(0.2F);
        okButton.setClickable(false);
    }

    /**
     * Static forwarder to navigateToHome, used from the bind observer.
     */
    public static void openHome(BindNewPhoneActivity bindNewPhoneActivity) {
        bindNewPhoneActivity.navigateToHome();
    }

    /**
     * Returns null when valid, otherwise a message shown as a centered toast. Emptiness is checked
     * first, so blank input gets the "enter code" message rather than the format message.
     */
    public final String validateSecurityCode(String securityCode) {
        if (StringUtils.isEmpty(securityCode)) {
            return "请输入验证码";
        }
        if (!StringUtils.isSixDigitCode(securityCode)) {
            return "请输入6位数字验证码";
        }
        return null;
    }

    /**
     * Same contract as validateSecurityCode: null means the phone passed
     * StringUtils.isPhoneNumber.
     */
    public final String validatePhone(final String phone) {
        if (StringUtils.isEmpty(phone)) {
            return "请输入手机号码";
        }
        if (!StringUtils.isPhoneNumber(phone)) {
            return "请输入有效的手机号码";
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating views after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startCountDown() {
        // Cancelling first keeps two timers from updating the button at once when a code is
        // requested again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Runs 60 seconds and ticks once per second.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                // Integer division shows whole seconds remaining: 59400 ms becomes "59".
                SpannableStringBuilder spanText = new SpannableStringBuilder(new StringBuilder("")
                        .append((millisUntilFinished / 1000)).append("").toString());
                // The bold span covers up to four characters, which includes every value from "60"
                // down.
                spanText.setSpan(new StyleSpan(Typeface.BOLD), 0,
                        Math.min(4, spanText.length()), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sendCodeButton.setText(spanText);
                sendCodeButton.setClickable(false);
                sendCodeButton.setEnabled(false);
                // Only the phone field is locked during the countdown. The code field stays
                // editable.
                setInputEnabled(BindNewPhoneActivity.this, false);
                countingDown = true;
            }

            @Override
            public void onFinish() {
                // Sending is re-enabled without rechecking the phone, which stayed locked and
                // unchanged during the countdown.
                sendCodeButton.setText("");
                sendCodeButton.setClickable(true);
                sendCodeButton.setEnabled(true);
                setInputEnabled(BindNewPhoneActivity.this, true);
                countingDown = false;
            }
        };
        countDownTimer.start();
    }

    public final void navigateToHome() {
        // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing home instance, and finish
        // removes this screen as well.
        ARouter.getInstance().build("/home/main")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
        finish();
    }

    public final void setHintWithSize(EditText editText, String hint) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(hint);
        // 设置大小
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan((int) (16 * getResources().getDisplayMetrics()
                .scaledDensity + 0.5f), false);
        ssb.setSpan(ass, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置样式
        StyleSpan ss = new StyleSpan(Typeface.NORMAL);
        ssb.setSpan(ss, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置 HINT
        editText.setHint(ssb);
    }

    /**
     * Toggles enabled state and both focus flags together so a locked field can be neither typed
     * into nor focused.
     */
    public static void setInputEnabled(BindNewPhoneActivity bindNewPhoneActivity, boolean input_enabled) {
        if (input_enabled) {
            bindNewPhoneActivity.phoneInput.setEnabled(true);
            bindNewPhoneActivity.phoneInput.setFocusable(true);
            bindNewPhoneActivity.phoneInput.setFocusableInTouchMode(true);
        } else {
            bindNewPhoneActivity.phoneInput.setEnabled(false);
            bindNewPhoneActivity.phoneInput.setFocusable(false);
            bindNewPhoneActivity.phoneInput.setFocusableInTouchMode(false);
        }
    }

    /**
     * Left empty, so loading callbacks from the LoadingView observers show nothing on this screen.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showToast(String s, boolean b) {
        // The boolean argument is ignored, and every message is shown as a long toast.
        Toast toast = Toast.makeText(this, s, Toast.LENGTH_LONG);
        toast.show();
        VdsAgent.showToast(toast);
    }
}
