package app.common.user;

import com.selravik.commonlib.user.User;
import com.selravik.commonlib.user.UserManager;

import io.reactivex.functions.Consumer;

public final class UserLoginConsumer implements Consumer {

    private final UserManager.OnLoginCallback loginCallback;

    public UserLoginConsumer(UserManager.OnLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void accept(Object object) {
        // The value must be a User or the cast throws. The first argument is always 2.
        this.loginCallback.onResult(2, (User) object);
    }
}
