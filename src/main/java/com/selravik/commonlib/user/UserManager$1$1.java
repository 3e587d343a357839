package com.selravik.commonlib.user;

import com.selravik.commonlib.ui.LoginRequest;

/**
 * Reports the login outcome: 2 with the user received before login, which is null for results 0
 * and 1, or 1 on failure.
 */
public class UserManager$1$1 implements LoginRequest {
    public final UserManager$1 parentCallback;
    public final User val$user;

    public UserManager$1$1(UserManager$1 userManager$1, User user) {
        this.parentCallback = userManager$1;
        this.val$user = user;
    }

    @Override
    public void onLoginResult(boolean loginSuccess) {
        if (loginSuccess) {
            this.parentCallback.val$callback.onResult(2, this.val$user);
        } else {
            this.parentCallback.val$callback.onResult(1, null);
        }
    }
}
