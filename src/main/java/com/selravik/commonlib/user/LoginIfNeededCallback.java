/*
 * Wraps a login callback so that a missing or expired login opens the login screen. Code 2 passes
 * straight through. Other codes start LoginHelper with a LoginIfNeededRequest, which reports the
 * login outcome back. Errors become code 1.
 */
package com.selravik.commonlib.user;

import androidx.fragment.app.FragmentActivity;

import com.selravik.commonlib.ui.LoginHelper;

public class LoginIfNeededCallback implements UserManager.OnLoginCallback {
    public final UserManager.OnLoginCallback callback;
    public final FragmentActivity context;

    public LoginIfNeededCallback(UserManager userManager, UserManager.OnLoginCallback onLoginCallback, FragmentActivity fragmentActivity) {
        this.callback = onLoginCallback;
        this.context = fragmentActivity;
    }

    @Override
    public void onResult(int result, User user) {
        if (2 == result) {
            this.callback.onResult(2, user);
        } else {
            LoginHelper.startLogin(this.context, new LoginIfNeededRequest(this, user));
        }
    }

    @Override
    public void onError(Throwable e) {
        this.callback.onResult(1, null);
    }
}
