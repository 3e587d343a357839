/*
 * Turns a login result into the modify-phone screen plus binding the user to the fragment, or into
 * closing the fragment's activity.
 */
package com.selravik.user.ui

import com.selravik.commonlib.user.User
import com.selravik.commonlib.user.UserManager

import app.text.CommonUtils

class BindPhoneLoginCallback(val userFragment: UserFragment) : UserManager.OnLoginCallback {
    override fun onResult(code: Int, user: User) {
        // Only code 2 opens the route; every other code closes the activity.
        if (2 == code) {
            CommonUtils.navigateToRoute("/user/modify_phone")
            userFragment.bindUser(user)
        } else {
            userFragment.finishActivity()
        }
    }

    override fun onError(error: Throwable) {

    }
}
