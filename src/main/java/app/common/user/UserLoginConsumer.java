/*
 * Adapts an RxJava Consumer of User to a UserManager login callback, so each user emitted to
 * accept is reported as a login result.
 */
package app.common.user;

import com.selravik.commonlib.user.User;
import com.selravik.commonlib.user.UserManager;

import io.reactivex.functions.Consumer;

public final class UserLoginConsumer implements Consumer<User> {

    /**
     * Receives every accepted user, one onResult call per accept, with nothing kept between calls.
     */
    private final UserManager.OnLoginCallback loginCallback;

    public UserLoginConsumer(UserManager.OnLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void accept(User user) {
        // 2 is the success code of OnLoginCallback.onResult.
        this.loginCallback.onResult(2, user);
    }
}
