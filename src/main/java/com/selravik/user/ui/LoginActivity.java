/*
 * Runs a login screen that starts WeChat authorization, offers a phone-login path through a bottom
 * dialog, and shows clickable agreement and privacy links. initView wires the views, creates the
 * service clients and the dialog, and requests two server config lists that toggle the phone-login
 * entry and set a background image. When onNewIntent receives a WeChat auth code, it exchanges the
 * code for a login, then fetches the user profile, stores the user, runs onLoginSuccess and closes
 * with RESULT_OK. Phone login and phone binding come back through onActivityResult under request
 * codes 200 and 100, which post the same LoginSuccessEvent and finish.
 */
package com.selravik.user.ui;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.collection.AbstractGrowingIO;
import com.selravik.app.R;
import com.selravik.app.comm.util.QYHelper;
import com.selravik.app.comm.view.dialog.LoginBottomDialog;
import com.selravik.app.event.LoginSuccessEvent;
import com.selravik.commonlib.BaseApplication;
import com.selravik.commonlib.image.HGImageLoaderManager;
import com.selravik.commonlib.image.ImageLoaderOptions;
import com.selravik.commonlib.log.HGLog;
import com.selravik.commonlib.network.hg.HGDefaultObserver;
import com.selravik.commonlib.network.hg.HGPageBaseDTO;
import com.selravik.commonlib.network.hg.HGResultTransformer;
import com.selravik.commonlib.network.hg.HGPageResultTransformer;
import com.selravik.commonlib.ui.BaseAppActivity;
import com.selravik.commonlib.ui.LoadingView;
import com.selravik.commonlib.user.User;
import com.selravik.commonlib.user.UserInterface;
import com.selravik.commonlib.user.UserManager;
import com.selravik.commonlib.utils.IoMainTransformer;
import com.selravik.commonlib.utils.StringUtils;
import com.selravik.config.ApiServiceProvider;
import com.selravik.gio.GIOHelper;
import com.selravik.home.api.HomeService;
import com.selravik.home.dto.response.ItemListResponseDTO;
import com.selravik.user.ui.api.SsoInterface;
import com.selravik.user.ui.api.dto.LoginDTO;
import com.selravik.user.ui.vo.SubmitRequestVO;
import com.igexin.sdk.PushManager;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 登录界面
 */
@Route(path = "/user/login")
public class LoginActivity extends BaseAppActivity {
    /**
     * initView assigns these and onNewIntent dereferences ssoInterface and userInterface without
     * null checks, so initView must have run before an auth code arrives.
     */
    public SsoInterface ssoInterface;
    public UserInterface userInterface;
    public UserManager userManager;
    /**
     * One dialog is created per activity in initView and shown again on each tap of the
     * phone-login entry.
     */
    public LoginBottomDialog loginBottomDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initData() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent paramKeyEvent) {
        // Back sets RESULT_CANCELED before the usual handling. Both paths
        // still delegate to super, so the key is not consumed here.
        if (paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            return super.dispatchKeyEvent(paramKeyEvent);
        }

        return super.dispatchKeyEvent(paramKeyEvent);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initView() {

        // The btn_login view is the WeChat login button; its tap builds an authorization request
        // rather than submitting any form.
        final View btnWxLogin = findViewById(R.id.btn_login);
        this.ssoInterface = ApiServiceProvider.INSTANCE.getService(SsoInterface.class);
        this.userInterface = ApiServiceProvider.INSTANCE.getService(UserInterface.class);
        this.userManager = BaseApplication.instance.getComponent().getUserManager();
        this.loginBottomDialog = new LoginBottomDialog(this);
        btnWxLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IWXAPI wxapi = BaseApplication.instance.getComponent().getWxApi();
                // If the WeChat client is not installed, the tap shows a toast and sends no
                // request.
                if (!wxapi.isWXAppInstalled()) {
                    Toast.makeText(v.getContext(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The request asks for the snsapi_userinfo scope and carries a fixed state tag;
                // onNewIntent is where an "authcode" extra is read and exchanged for a login.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "skit_wx_login";
                wxapi.sendReq(req);
            }
        });
        TextView tvServicePolicy = (TextView)findViewById(R.id.tv_service_policy);
        final CharSequence serviceAgreement = getText(R.string.user_service);
        final CharSequence privacyPolicyText = getText(R.string.user_private_policy);
        // Each label gets its own SpannableString so that one ClickableSpan can cover the whole
        // label, from 0 to its length.
        SpannableString serviceAgreementSs = new SpannableString(serviceAgreement);
        SpannableString privacyPolicySs = new SpannableString(privacyPolicyText);

        // A click opens the web route with a bundled asset page and a title. updateDrawState
        // applies a fixed color resource and removes the underline, so the link is not drawn in
        // the default link style.
        serviceAgreementSs.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                ARouter.getInstance().build("/web/activity")
                        .withString("protocol", "file:////android_asset/selravik_agreement.html")
                        .withString("title", "用户协议").navigation();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_333333));
                ds.setUnderlineText(false);
            }
        }, 0, serviceAgreement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        privacyPolicySs.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                ARouter.getInstance().build("/web/activity")
                        .withString("protocol", "file:////android_asset/selravik_privacy.html")
                        .withString("title", "隐私政策").navigation();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_333333));
                ds.setUnderlineText(false);
            }
        }, 0, privacyPolicyText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Plain strings carry no spans, so in the assembled sentence only the two bracketed labels
        // respond to clicks.
        tvServicePolicy.append("已阅读并同意《");
        tvServicePolicy.append(serviceAgreementSs);
        tvServicePolicy.append("》和《");
        tvServicePolicy.append(privacyPolicySs);
        tvServicePolicy.append("》");
        // ClickableSpan clicks are only delivered when LinkMovementMethod is set; disabling long
        // click stops a long press on this text from being handled as a long click.
        tvServicePolicy.setMovementMethod(LinkMovementMethod.getInstance());
        tvServicePolicy.setLongClickable(false);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 equals RESULT_CANCELED, so closing here posts no LoginSuccessEvent.
                closeWithResult(LoginActivity.this, 0);
            }
        });

        final View toLoginWithPhone = findViewById(R.id.toLoginWithPhone);
        toLoginWithPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               loginBottomDialog.show();
            }
        });
        // The phone option opens the modify_phone route with loginWithPhone true under request
        // code 200, which onActivityResult counts as a finished login when it returns RESULT_OK.
        this.loginBottomDialog.setPhoneLoginClickListener(() -> ARouter.getInstance().build("/user/modify_phone")
                                                        .withBoolean("loginWithPhone", true)
                                                        .navigation(this, 200));

        // Both config requests are bound to the activity lifecycle and override only onSuccess, so
        // on failure the views keep their layout state.
        HomeService homeService = ApiServiceProvider.INSTANCE.getService(HomeService.class);
        homeService.getItemList("LOGIN_PHONE")
                .compose(new HGPageResultTransformer()).compose(new IoMainTransformer())
                .compose(bindToLifecycle())
                .subscribeWith(new HGDefaultObserver<HGPageBaseDTO<ItemListResponseDTO>>() {
                    @Override
                    public void onSuccess(HGPageBaseDTO<ItemListResponseDTO> data) {
                        if (data != null && data.getData() != null && data.getData()
                                .size() > 0) {

                            // Only the first LOGIN_PHONE item is read. A value of "1" shows the
                            // entry, and any other value, null included, hides it. A null or empty
                            // list leaves visibility as the layout set it.
                            if ("1".equals(data.getData().get(0).getValue())) {
                                toLoginWithPhone.setVisibility(View.VISIBLE);
                            } else {
                                toLoginWithPhone.setVisibility(View.GONE);

                            }
                        }
                    }
                });



        homeService.getItemList("LOGIN_CONFIG")
                .compose(new HGPageResultTransformer()).compose(new IoMainTransformer())
                .compose(bindToLifecycle())
                .subscribeWith(new HGDefaultObserver<HGPageBaseDTO<ItemListResponseDTO>>() {
                    @Override
                    public void onSuccess(HGPageBaseDTO<ItemListResponseDTO> data) {
                        if (data != null && data.getData() != null && data.getData()
                                .size() > 0) {
                            // Each item coded LoginImage whose value passes
                            // StringUtils.isNullOrNullString starts a load into bg_login, so
                            // duplicate items issue several loads into the same view.
                            for (int i = 0; i < data.getData().size(); i++) {

                                if ("LoginImage".equals(data.getData().get(i).getCode())) {
                                    ItemListResponseDTO dataDTO = data.getData().get(i);
                                    if (dataDTO != null) {
                                        String imageUrl = dataDTO.getValue();
                                        if (!StringUtils.isNullOrNullString(imageUrl)) {
                                            ImageLoaderOptions options = new ImageLoaderOptions.Builder(
                                                    findViewById(R.id.bg_login),
                                                    imageUrl).build();
                                            HGImageLoaderManager.INSTANCE.load(options);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Static entry point used by the close button and the login flow; it only delegates to
     * finishWithResult.
     */
    public static void closeWithResult(LoginActivity activity, int result) {
        activity.finishWithResult(result);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 is the phone-binding request made when the login result type is 3, and 200 is
        // the phone-login request. With RESULT_OK either one posts LoginSuccessEvent, sets
        // RESULT_OK and finishes. Any other result leaves the screen open.
        if (requestCode == 100 || requestCode == 200) {
            if (resultCode == RESULT_OK) {
                EventBus.getDefault().post(new LoginSuccessEvent());
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents with a non-empty "authcode" extra continue; any other new intent returns
        // here without effect.
        String code = intent.getStringExtra("authcode");
        if (StringUtils.isEmpty(code)) {
            return;
        }

        HGLog.d("Weixin", new StringBuilder("").append(ssoInterface.toString()).toString());

        // The request body pairs the app id string with the received code.
        final SubmitRequestVO submitRequestVO = new SubmitRequestVO("YOUR_WECHAT_APP_ID", code);
        ssoInterface.loginWithWx(submitRequestVO)
                   .compose(new HGResultTransformer<LoginDTO>()).compose(new IoMainTransformer())
                   .compose(bindToLifecycle())
                   .subscribeWith(new HGDefaultObserver<LoginDTO>((LoadingView) null) {
                       @Override
                       public void onError(Throwable t) {
                           super.onError(t);
                           Toast.makeText(LoginActivity.this, "登录失败，请重试", Toast.LENGTH_LONG).show();
                       }

                       @Override
                       public void onSuccess(LoginDTO loginDTO) {
                           // 3：需要先绑定手机号
                           if (loginDTO.getLoginResultType() == 3) {
                               ARouter.getInstance().build("/user/modify_phone").withString("tempCode", loginDTO.getTempCode()).navigation(LoginActivity.this, 100);
                               return;
                           }

                           // The activity and the result type are captured before the nested
                           // request so the inner observer can still pass the type to
                           // onLoginSuccess.
                           final LoginActivity activity = LoginActivity.this;
                           final int loginResultType = loginDTO.getLoginResultType();

                           // saveUser runs in doOnNext, before onSuccess. If it throws, RxJava
                           // turns the throw into an error, so onLoginSuccess and closing are
                           // skipped and the screen stays open.
                           activity.userInterface.getUserInfo()
                                      .compose(new HGResultTransformer<User>())
                                      .doOnNext((Consumer<User>) (User user) -> {
                                          activity.saveUser(user);
                                      })
                                      .compose(new IoMainTransformer())
                                      .compose(activity.bindToLifecycle())
                                      .subscribeWith(new HGDefaultObserver<User>() {
                                          @Override
                                          public void onError(Throwable t) {
                                              super.onError(t);
                                          }

                                          @Override
                                          public void onSuccess(User user) {
                                              onLoginSuccess(user, loginResultType);
                                              // Passing RESULT_OK through finishWithResult posts
                                              // LoginSuccessEvent before finishing.
                                              closeWithResult(activity, RESULT_OK);
                                          }
                                      });
                       }
                   });
    }

    public void saveUser(User user) throws Exception {
        this.userManager.saveUser(user);
    }

    /**
     * Picks the id string used by analytics and push. It takes the user id when one is set,
     * otherwise the token uid from UserManager, which is also parsed into the user. Example: null
     * id with token uid "123" sets the id to 123L and uses "123". Token uid "abc" fails to parse
     * and is ignored silently, so the id stays null, yet "abc" is still used below. tokenUid may
     * end up null.
     */
    public static void onLoginSuccess(User user, int loginResultType) {
        String tokenUid;
        if (user.getUserId() == null) {
            tokenUid = BaseApplication.instance.getComponent().getUserManager().getTokenUid();
            if (tokenUid != null) {
                try {
                    user.setUserId(Long.parseLong(tokenUid));
                } catch (Exception exception1) {}
            }
        } else {
            tokenUid = user.getUserId().toString();
        }

        QYHelper.syncUserInfo(user);
        YSFOptions ysfOptions = BaseApplication.instance.getYsfOptions();
        // The customer-service options object is changed in place so the user's head image shows
        // as the right-hand avatar, then Unicorn.updateOptions applies it.
        ysfOptions.uiCustomization.rightAvatar = user.getHeadImgUrl();
        Unicorn.updateOptions(ysfOptions);
        // Analytics failures are logged and caught here, so they never block the push alias
        // binding that follows.
        try {
            AbstractGrowingIO instance = AbstractGrowingIO.getInstance();
            instance.setUserId(tokenUid);
            // memberType 1, 2 and 3 map to the annual, quarterly and monthly card labels. Null or
            // any other value keeps the default ordinary-user label.
            String memberLevel = "普通用户";
            if (user.getMemberType() != null) {
                if (user.getMemberType().equals(1)) {
                    memberLevel = "年卡";
                } else if (user.getMemberType().equals(2)) {
                    memberLevel = "季卡";
                } else if (user.getMemberType().equals(3)) {
                    memberLevel = "月卡";
                }
            }
            instance.setPeopleVariable("memberLevel_ppl", memberLevel);
            // Only loginResultType 2 reports the registSuccess event; other types send just the
            // user id and level.
            if (2 == loginResultType) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("source_var", "正常注册");
                GIOHelper.INSTANCE.reportEvent("registSuccess", jsonObject);
            }

        } catch (Exception exception2) {
            HGLog.errorWithStack("GIO", "", exception2);
        }
        try {
            // The alias is the same tokenUid sent to analytics, with the current time in
            // milliseconds as the third argument. Failures are logged under their own tag.
            PushManager.getInstance().bindAlias(BaseApplication.instance, tokenUid, String.valueOf(System.currentTimeMillis()));
        } catch (Exception exception3) {
            HGLog.errorWithStack("GT", "bindAlias", exception3);
        }
    }

    /**
     * Only RESULT_OK posts LoginSuccessEvent. setResult comes before finish so the caller receives
     * the code.
     */
    public final void finishWithResult(int resultCode) {
        if (resultCode == RESULT_OK) {
            EventBus.getDefault().post(new LoginSuccessEvent());
        }
        setResult(resultCode);
        finish();
    }
}
