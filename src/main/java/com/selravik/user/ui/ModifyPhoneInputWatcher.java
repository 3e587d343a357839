/*
 * Recomputes the send and OK button states after any edit to the phone or code field. When no
 * number is bound, the phone must pass validatePhone, and send is enabled only while the number is
 * valid and no countdown runs. When a number is bound, the phone is taken as valid and the send
 * button is left alone. OK turns opaque and clickable only when the phone counts as valid and the
 * code passes validateSecurityCode; otherwise it is dimmed to 0.2 alpha.
 */
package com.selravik.user.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.selravik.commonlib.utils.StringUtils;

public class ModifyPhoneInputWatcher implements TextWatcher {
    public final ModifyPhoneActivity activity;

    public ModifyPhoneInputWatcher(ModifyPhoneActivity modifyPhoneActivity) {
        this.activity = modifyPhoneActivity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean phoneValid;
        // An invalid number disables send even during a countdown; a valid one re-enables send
        // only when codeCounting is false.
        if (!activity.mobileBound) {
            if (!StringUtils.isEmpty(activity.validatePhone(activity.phoneEdit.getText().toString()))) {
                phoneValid = false;
                activity.sendCodeButton.setEnabled(false);
                activity.sendCodeButton.setClickable(false);
            } else {
                if (!activity.codeCounting) {
                    activity.sendCodeButton.setEnabled(true);
                    activity.sendCodeButton.setClickable(true);
                }
                phoneValid = true;
            }
        } else {
            phoneValid = true;
        }
        // The checks are ordered: an invalid phone goes straight to the dimmed state without
        // looking at the code.
        if (phoneValid) {
            if (StringUtils.isEmpty(activity.validateSecurityCode(activity.securityCodeEdit.getText().toString()))) {
                activity.okButton.setAlpha(1.0f);
                activity.okButton.setClickable(true);
                return;
            }
        }
        activity.okButton.setAlpha(0.2f);
        activity.okButton.setClickable(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
