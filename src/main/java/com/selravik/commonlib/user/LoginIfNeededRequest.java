/*
 * Receives the login screen's outcome for a LoginIfNeededCallback and reports it to the wrapped
 * callback. Success gives code 2 with the user captured when login began. Failure gives code 1
 * with no user.
 */
package com.selravik.commonlib.user;

import com.selravik.commonlib.ui.LoginRequest;

public class LoginIfNeededRequest implements LoginRequest {
    public final LoginIfNeededCallback parentCallback;
    public final User user;

    public LoginIfNeededRequest(LoginIfNeededCallback parentCallback, User user) {
        this.parentCallback = parentCallback;
        this.user = user;
    }

    @Override
    public void onLoginResult(boolean loginSuccess) {
        if (loginSuccess) {
            this.parentCallback.callback.onResult(2, this.user);
        } else {
            this.parentCallback.callback.onResult(1, null);
        }
    }
}
