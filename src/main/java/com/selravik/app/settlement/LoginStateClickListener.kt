/*
 * A stateless click listener that uses ARouter to navigate to the modify-phone page. The companion
 * instance lets many views share one listener object.
 */
package com.selravik.app.settlement

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

class LoginStateClickListener : View.OnClickListener {

    companion object {
        val instance: LoginStateClickListener = LoginStateClickListener()
    }

    override fun onClick(v: View?) {
        ARouter.getInstance().build("/user/modify_phone").navigation()
    }
}
