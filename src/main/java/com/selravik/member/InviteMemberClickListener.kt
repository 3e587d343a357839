/*
 * Opens the buy-family-member route through ARouter whenever the attached view is clicked.
 */
package com.selravik.member

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

class InviteMemberClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        ARouter.getInstance().build("/pages/buy-family-member/buy-family-member").navigation()
    }
}
