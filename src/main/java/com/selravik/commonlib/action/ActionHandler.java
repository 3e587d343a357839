/*
 * Runs a registered action for a router path: dispatch looks the path up in the static map set by
 * setActionMap and creates a fresh IAction. It then either executes the action at once or first
 * starts login through LoginHelper and executes it only if login succeeds.
 */
package com.selravik.commonlib.action;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.selravik.commonlib.BaseApplication;
import com.selravik.commonlib.log.HGLog;
import com.selravik.commonlib.ui.LoginHelper;
import com.selravik.commonlib.ui.LoginRequest;

import java.util.Map;

public class ActionHandler {
    /**
     * Registry from path to action class; dispatch returns quietly while it is unset or when the
     * path is absent.
     */
    public static Map<String, Class<? extends IAction>> actions;

    public static Map<String, Class<? extends IAction>> getActionMap() {
        return actions;
    }

    public static void setActionMap(Map<String, Class<? extends IAction>> actionMap) {
        actions = actionMap;
    }

    public static void dispatch(final Context context, final String path, final Map<String, String> params, boolean login) {
        if (actions == null) {
            return;
        }
        Class<? extends IAction> clz = actions.get(path);
        if (clz != null) {
            try {
                // Needs an accessible no-argument constructor; instantiation failures fall into
                // the catch below.
                final IAction action = clz.newInstance();
                if (action instanceof BaseAction) {
                    // Login is required if the caller asked for it or the action's loginChecked is
                    // set; since that defaults to true, a BaseAction skips login only by clearing
                    // it.
                    if (login || ((BaseAction) action).loginChecked) {
                        login = true;
                    } else {
                        login = false;
                    }
                }
                if (login && !BaseApplication.instance.getComponent().getUserManager().isLogin()) {
                    // Login needs a FragmentActivity; any other context drops the action and logs
                    // an error.
                    if (context instanceof FragmentActivity) {
                        LoginRequest request = new LoginRequest() {
                            @Override
                            public void onLoginResult(boolean isLogin) {
                                if (isLogin) {
                                    action.execute(context, path, params);
                                }
                            }
                        };
                        LoginHelper.startLogin((FragmentActivity) context, request);
                    } else {
                        HGLog.error("routerException", "不支持登录的上下文类型");
                    }
                } else {
                    action.execute(context, path, params);
                }
            } catch (Exception e) {
                e.printStackTrace();
                HGLog.error("routerException", "routerException is " + e.getMessage());
            }
        }
    }
}
