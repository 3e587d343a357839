/*
 * Runs one phone screen in two modes, chosen by the "loginWithPhone" intent extra: signing in with
 * an SMS code, or verifying the mobile number already on the user's account. onCreate reads the
 * extras and derives mobileBound from the stored user's mobile. It then sets which views show and
 * wires up the shared input watcher, the send-code listener and the OK button. Both buttons branch
 * on mobileBound to choose the local-code endpoints or the login endpoints. A successful submit
 * reaches ModifyPhoneSubmitObserver, which either opens BindNewPhoneActivity or calls
 * submitModifyPhone to refresh the user and finish. The helper classes read and write this
 * activity's public fields, above all mobileBound, codeCounting and countDownTimer.
 */
package com.selravik.user.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;
import com.selravik.app.R;
import com.selravik.commonlib.BaseApplication;
import com.selravik.commonlib.image.HGImageLoaderManager;
import com.selravik.commonlib.image.ImageLoaderOptions;
import com.selravik.commonlib.network.hg.HGDefaultObserver;
import com.selravik.commonlib.network.hg.HGPageBaseDTO;
import com.selravik.commonlib.network.hg.HGResultTransformer;
import com.selravik.commonlib.network.hg.HGPageResultTransformer;
import com.selravik.commonlib.network.hg.HGOptionalResultTransformer;
import com.selravik.commonlib.ui.BaseAppCompatActivity;
import com.selravik.commonlib.ui.LoadingView;
import com.selravik.commonlib.user.User;
import com.selravik.commonlib.user.UserInterface;
import com.selravik.commonlib.user.UserManager;
import com.selravik.commonlib.utils.IoMainTransformer;
import com.selravik.commonlib.utils.StringUtils;
import com.selravik.commonlib.utils.ToastUtils;
import com.selravik.commonlib.view.title.CommonTitleView;
import com.selravik.config.ApiServiceProvider;
import com.selravik.home.api.HomeService;
import com.selravik.home.dto.response.ItemListResponseDTO;
import com.selravik.user.ui.api.MobileBindInterface;
import com.selravik.user.ui.api.dto.LoginWithPhoneResponseDTO;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

@Route(path = "/user/modify_phone")
public class ModifyPhoneActivity extends BaseAppCompatActivity implements LoadingView {
    public View okButton;

    public EditText phoneEdit;
    public EditText securityCodeEdit;
    public TextView sendCodeButton;

    public Group existPhoneGroup;
    public TextView inputGroupTips;
    public TextView existPhoneText;
    public TextView securityHints;

    public MobileBindInterface mobileBindApi;
    /**
     * True only outside login mode when the current user has a non-empty mobile. It picks the
     * local SMS endpoints in both the send and submit paths, and it keeps the phone field locked.
     */
    public boolean mobileBound = false;
    /**
     * Taken from the intent extra and passed unchanged into the login request; stays null when the
     * extra is absent.
     */
    public String tempCode = null;
    public Boolean loginWithPhone = false;

    /**
     * True while a countdown runs. The input watcher checks it so that typing a valid number does
     * not re-enable the send button mid-countdown.
     */
    public boolean codeCounting = false;

    /**
     * Holds at most one timer: SendCodeClickListener cancels the old one before starting a new
     * one, and onDestroy cancels whatever is left.
     */
    public CountDownTimer countDownTimer;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_modify_phone);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras must be read before any view setup, because every later branch depends on
        // loginWithPhone.
        tempCode = getIntent().getStringExtra("tempCode");
        loginWithPhone = getIntent().getBooleanExtra("loginWithPhone", false);

        CommonTitleView checkoutCounterTitle = findViewById(R.id.checkoutCounterTitle);
        checkoutCounterTitle.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(checkoutCounterTitle, View.VISIBLE);
        checkoutCounterTitle.getLeftIv().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        existPhoneGroup = findViewById(R.id.exist_phone_group);
        inputGroupTips = findViewById(R.id.inputGroupTips);
        String hintText = getString(R.string.hint_bind_mobile_text);
        // The mode sets the title, whether the existing-phone group shows, and which hint text the
        // phone field gets.
        if (loginWithPhone) {
            checkoutCounterTitle.setTitle(getString(R.string.login_mobile_title));
            existPhoneGroup.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(existPhoneGroup, View.GONE);
            hintText = getString(R.string.hint_login_mobile_text);
        } else {
            checkoutCounterTitle.setTitle(getString(R.string.bind_mobile_title));
            existPhoneGroup.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(existPhoneGroup, View.VISIBLE);
            hintText = getString(R.string.hint_bind_mobile_text);
        }

        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.colorFFFFFF)
                .init();

        // get login phone image
        ApiServiceProvider.INSTANCE.getService(HomeService.class).getItemList("LOGIN_CONFIG")
                .compose(new HGPageResultTransformer())
                .compose(new IoMainTransformer())
                .compose(bindToLifecycle())
                .subscribeWith(new HGDefaultObserver<HGPageBaseDTO<ItemListResponseDTO>>() {
                    @Override
                    public void onSuccess(HGPageBaseDTO<ItemListResponseDTO> dto) {
                        // A null or empty config list leaves the background unchanged. Each entry
                        // coded "LoginPhoneImage" whose value is not blank has that URL loaded
                        // into bg_login.
                        if (dto == null || dto.getData() == null || dto.getData().size() <= 0) {
                            return;
                        }
                        for (int i = 0; i < dto.getData().size(); i++) {
                            if ("LoginPhoneImage".equals(dto.getData().get(i).getCode())) {
                                ItemListResponseDTO response = dto.getData().get(i);
                                if (null == response) {
                                    continue;
                                }
                                String url = response.getValue();
                                if (!StringUtils.isNullOrNullString(url)) {
                                    HGImageLoaderManager.INSTANCE.load(new ImageLoaderOptions.Builder
                                            (findViewById(R.id.bg_login), url).build());
                                }
                            }
                        }
                    }
                });

        sendCodeButton = findViewById(R.id.btn_sendMsgCode);
        existPhoneText = findViewById(R.id.exist_phone);
        securityHints = findViewById(R.id.security_hints);

        phoneEdit = findViewById(R.id.et_phone);
        // Hints get a fixed 16sp size and normal style through setStyledHint, so the hint size
        // does not follow the field's text size.
        setStyledHint(phoneEdit, hintText);

        securityCodeEdit = findViewById(R.id.et_security_code);
        setStyledHint(securityCodeEdit, getString(R.string.hint_bind_mobile_smscode));

        okButton = findViewById(R.id.btn_ok);

        UserManager userMgr = BaseApplication.instance.getComponent().getUserManager();

        mobileBindApi = ApiServiceProvider.INSTANCE.getService(MobileBindInterface.class);

        final String mobilePhone = userMgr.getUser().getMobile();
        // Login mode always counts as unbound. Otherwise the flag follows the stored number, e.g.
        // an empty mobile gives false and any non-empty value gives true.
        if (loginWithPhone) {
            mobileBound = false;
        } else {
            if (StringUtils.isEmpty(mobilePhone)) {
                mobileBound = false;
            } else {
                mobileBound = true;
            }
        }

        phoneEdit.getKeyListener();

        // There are three layouts. Login mode hides the tips. Bound mode shows the existing
        // number, prefills and locks the phone field, and enables send at once because the number
        // is already known. Unbound mode hides the existing-phone group and keeps send disabled
        // until the watcher sees a valid number.
        if (loginWithPhone) {
            inputGroupTips.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(inputGroupTips, View.GONE);
            ((TextView) findViewById(R.id.btn_ok_text)).setText("");
        } else {
            if (mobileBound) {
                inputGroupTips.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(inputGroupTips, View.GONE);
                securityHints.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(securityHints, View.VISIBLE);
                existPhoneText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(existPhoneText, View.VISIBLE);
                existPhoneText.setText("当前绑定账号" + mobilePhone);
                phoneEdit.setText(mobilePhone);
                // mobileBound is already true here, so any later setPhoneInputEnabled(true), such
                // as the one at countdown end, returns early and the field stays locked.
                setPhoneInputEnabled(false);
                sendCodeButton.setEnabled(true);
                sendCodeButton.setClickable(true);
                ((TextView) findViewById(R.id.btn_ok_text)).setText("");
            } else {
                existPhoneGroup.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(existPhoneGroup, View.GONE);
                inputGroupTips.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(inputGroupTips, View.VISIBLE);
                sendCodeButton.setEnabled(false);
                sendCodeButton.setClickable(false);
                securityHints.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(securityHints, View.GONE);
                existPhoneText.setText(getString(R.string.bind_mobile_title));
                ((TextView) findViewById(R.id.btn_ok_text)).setText(getString(R.string.btn_ok_bind_mobile));
            }
        }

        // One watcher serves both fields because the OK button's state depends on the phone and
        // the code together.
        ModifyPhoneInputWatcher tw = new ModifyPhoneInputWatcher(this);
        phoneEdit.addTextChangedListener(tw);
        securityCodeEdit.addTextChangedListener(tw);

        sendCodeButton.setOnClickListener(new SendCodeClickListener(this));

        // The code is checked again on click before any request is made. Bound mode verifies only
        // the code; otherwise a login request is built from the typed phone, country code "86",
        // the code and tempCode.
        okButton.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            final String code = securityCodeEdit.getText().toString();
            String msg = validateSecurityCode(code);
            if (!StringUtils.isEmpty(msg)) {
                ToastUtils.showCenterToast(v.getContext(), msg);
                return;
            }

            Observable ob = null;

            if (mobileBound) {
                ob = mobileBindApi.checkLocalSmsCode(code);
            } else {
                LoginWithPhoneResponseDTO requestData = new LoginWithPhoneResponseDTO(
                        phoneEdit.getText().toString(), "86", code, tempCode);
                ob = mobileBindApi.loginWithSms(requestData);
            }

            // Errors and loading go through ModifyPhoneSubmitObserver, with this activity as its
            // LoadingView; bindToLifecycle ties the request to this screen's lifecycle.
            ob.compose(new HGOptionalResultTransformer())
                    .compose(new IoMainTransformer())
                    .compose(bindToLifecycle())
                    .subscribe(new ModifyPhoneSubmitObserver(this, this));
        });
        // OK starts unclickable and becomes usable only once the watcher finds valid input.
        okButton.setClickable(false);
    }

    /**
     * Opens the next screen with no extras and leaves this activity on the back stack.
     */
    public final void startBindNewPhone() {
        Intent intent = new Intent(this, BindNewPhoneActivity.class);
        startActivity(intent);
    }

    /**
     * Returns an error message, or null when the number is valid; callers test the result with
     * isEmpty instead of comparing to null.
     */
    public final String validatePhone(String phone) {
        if (StringUtils.isEmpty(phone)) {
            return "请输入手机号码";
        } else {
            if (!StringUtils.isPhoneNumber(phone)) {
                return "请输入有效的手机号码";
            }
        }

        return null;
    }

    /**
     * Follows the same contract as validatePhone: null means the code passed the six-digit check.
     */
    public final String validateSecurityCode(String code) {
        if (StringUtils.isEmpty(code)) {
            return "请输入验证码";
        } else {
            if (!StringUtils.isSixDigitCode(code)) {
                return "请输入6位数字验证码";
            }
        }

        return null;
    }

    /**
     * Fetches fresh user info and saves it in doOnNext, which comes before the thread transformer,
     * so the stored user is updated before onSuccess runs. On success it passes the login result
     * type to LoginActivity.onLoginSuccess, returns RESULT_OK and finishes. On error the screen
     * stays open.
     */
    public final void submitModifyPhone(int LoginResultType) {
        UserInterface userApi = ApiServiceProvider.INSTANCE.getService(UserInterface.class);

        UserManager userMgr = BaseApplication.instance.getComponent().getUserManager();

        userApi.getUserInfo()
                .compose(new HGResultTransformer())
                .doOnNext((Consumer<User>) user -> userMgr.saveUser(user))
                .compose(new IoMainTransformer())
                .compose(bindToLifecycle())
                .subscribeWith(new HGDefaultObserver<User>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onSuccess(User user) {
                        LoginActivity.onLoginSuccess(user, LoginResultType);
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }

    /**
     * The loading hooks do nothing, so observers given this view show no progress indicator.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * displayTime is not read; the toast always uses LENGTH_LONG.
     */
    @Override
    public void showToast(String msg, boolean displayTime) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * Enabling is refused when mobileBound is set, so a bound number can never be unlocked;
     * disabling always applies.
     */
    public final void setPhoneInputEnabled(boolean enabled) {
        if (enabled) {
            if (mobileBound) {
                return;
            }

            phoneEdit.setEnabled(true);
            phoneEdit.setFocusable(true);
            phoneEdit.setFocusableInTouchMode(true);
        } else {
            phoneEdit.setEnabled(false);
            phoneEdit.setFocusable(false);
            phoneEdit.setFocusableInTouchMode(false);
        }
    }

    /**
     * Converts 16sp to pixels and rounds to the nearest int. At scaledDensity 3.0 this gives
     * 16×3+0.5 = 48.5, truncated to 48px. The size span and the normal style span both cover the
     * whole hint.
     */
    public final void setStyledHint(EditText editText, String hintText) {
        SpannableStringBuilder styled = new SpannableStringBuilder(hintText);
        int textSize = (int) (16 * getResources().getDisplayMetrics().scaledDensity
                + 0.5f);
        styled.setSpan(new AbsoluteSizeSpan(textSize, false), 0, styled.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        styled.setSpan(new StyleSpan(Typeface.NORMAL), 0, styled.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(styled);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling stops onTick and onFinish from touching this activity's views after it is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
