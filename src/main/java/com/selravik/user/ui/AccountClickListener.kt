/*
 * On a view click, opens the family-member account page through CommonUtils.navigateToRoute.
 */
package com.selravik.user.ui

import android.view.View
import com.selravik.commonlib.NoDoubleClickListener
import app.text.CommonUtils

/**
 * 家庭账号管理
 *
 */
class AccountClickListener : NoDoubleClickListener() {
    override fun onViewClick(v: View) {
        CommonUtils.navigateToRoute("/pages/family-member/account")
    }
}
