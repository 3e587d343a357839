/*
 * Singleton function that calls CommonUtils.getUserManager with the BaseApplication instance on
 * every invocation and returns the UserManager it gives back.
 */
package com.selravik.productdetail

import app.text.CommonUtils
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.user.UserManager

internal object UserManagerProvider : Function0<UserManager> {
    override fun invoke(): UserManager {
        return CommonUtils.getUserManager(BaseApplication.getInstance(), "BaseApplication.getInstance()",
            "BaseApplication.getInstance().applicationComponent")
    }
}
