/*
 * Runs the stored handler after a successful login, passing it the saved context as its activity.
 */
package com.selravik.common.action

import android.content.Context
import com.selravik.commonlib.ui.BaseAppCompatActivity
import com.selravik.commonlib.ui.LoginRequest

/**
 * @ClassName CheckLoginCallback
 */
class CheckLoginCallback : LoginRequest {
    private var handler: IActionHandler? = null
    private var context: Context? = null
    constructor(handler: IActionHandler, context: Context) {
        this.handler = handler
        this.context = context
    }

    /**
     * A failed login does nothing, and a context that is not a BaseAppCompatActivity makes the
     * cast throw.
     */
    override fun onLoginResult(bLogin: Boolean) {
        if (bLogin) {
            handler!!.handle(context as BaseAppCompatActivity)
        }
    }
}
