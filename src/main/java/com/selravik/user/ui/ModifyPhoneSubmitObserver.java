/*
 * Handles a successful OK submit. In bound mode it only opens the new-phone screen. In every other
 * case it reads loginResultType from the response, falling back to 1 when conversion throws, shows
 * a toast and then calls submitModifyPhone with that type.
 */
package com.selravik.user.ui;

import android.widget.Toast;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.selravik.commonlib.log.HGLog;
import com.selravik.commonlib.network.Optional;
import com.selravik.commonlib.network.hg.HGDefaultObserver;
import com.selravik.commonlib.ui.LoadingView;
import com.selravik.user.ui.api.dto.LoginDTO;

public class ModifyPhoneSubmitObserver extends HGDefaultObserver<Optional<Object>> {
    public final ModifyPhoneActivity activity;

    public ModifyPhoneSubmitObserver(ModifyPhoneActivity modifyPhoneActivity, LoadingView view) {
        super(view);
        this.activity = modifyPhoneActivity;
    }

    @Override
    public void onSuccess(Optional<Object> item) {
        if (this.activity.mobileBound) {
            this.activity.startBindNewPhone();
            return;
        }
        String successText = this.activity.loginWithPhone.booleanValue() ? "" : "";
        int loginResult = 1;
        try {
            Gson gson = new Gson();
            // The payload arrives typed as Object, so Gson writes it to JSON and parses it back as
            // LoginDTO to read the field. Any failure keeps the default of 1.
            loginResult = gson.fromJson(gson.toJson(item.getValue()), LoginDTO.class).getLoginResultType();
            HGLog.d("Modify", "LoginResult:" + loginResult);
        } catch (Exception e) {
        }
        Toast toast = Toast.makeText(this.activity, successText, Toast.LENGTH_LONG);
        toast.show();
        VdsAgent.showToast(toast);
        this.activity.submitModifyPhone(loginResult);
    }
}
