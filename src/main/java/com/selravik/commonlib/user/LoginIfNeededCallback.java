package com.selravik.commonlib.user;

import androidx.fragment.app.FragmentActivity;

import com.selravik.commonlib.ui.LoginHelper;

/**
 * Wraps a caller's callback. Only result 2 passes straight through; any other code opens login,
 * and errors become result 1 without login.
 */
public class LoginIfNeededCallback implements UserManager.OnLoginCallback {
    public final UserManager.OnLoginCallback val$callback;
    public final FragmentActivity val$context;

    public LoginIfNeededCallback(UserManager userManager, UserManager.OnLoginCallback onLoginCallback, FragmentActivity fragmentActivity) {
        this.val$callback = onLoginCallback;
        this.val$context = fragmentActivity;
    }

    @Override
    public void onResult(int result, User user1) {
        if (2 == result) {
            this.val$callback.onResult(2, user1);
        } else {
            LoginHelper.startLogin(this.val$context, new LoginIfNeededRequest(this, user1));
        }
    }

    @Override
    public void onError(Throwable e) {
        this.val$callback.onResult(1, null);
    }
}
