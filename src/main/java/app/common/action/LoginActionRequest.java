/*
 * Defers an action until login finishes: it keeps the action with the context, url and params to
 * run it with, and onLoginResult runs it only when the login succeeded.
 */
package app.common.action;

import android.content.Context;

import com.selravik.commonlib.action.IAction;
import com.selravik.commonlib.ui.LoginRequest;

import java.util.Map;

public final class LoginActionRequest implements LoginRequest {
    private final IAction action;
    private final Context context;
    private final String url;
    private final Map params;

    public LoginActionRequest(IAction action, Context context, String url, Map params) {
        this.action = action;
        this.context = context;
        this.url = url;
        this.params = params;
    }

    @Override
    public void onLoginResult(boolean loggedIn) {
        // On a failed login nothing runs, and the stored arguments stay held with no retry.
        if (loggedIn) {
            action.execute(context, url, params);
        }
    }
}
