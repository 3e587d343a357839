/*
 * Runs the account-safety settings screen. Tapping the account-cancellation row opens a confirm
 * dialog that tells the user to contact customer service. The dialog's confirm button opens a
 * customer-service chat. The title is set in initView, and loadData fetches nothing.
 */
package com.selravik.app.setting

import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.comm.util.QYHelper
import com.selravik.commonlib.utils.DialogManager
import com.qiyukf.unicorn.api.ConsultSource

@Route(path = "/setting/account")
class AccountSafeActivity : CommonTitleAppActivity() {

    override fun initListener() {
        findViewById<LinearLayout>(R.id.settingAccountZhuxiao).setOnClickListener {

            DialogManager.showConfirmDialog(
                    this,
                    "为保证您的账号和财产安全，请联系客服为您进行注销服务",
                    "",
                    "联系客服",
                    View.OnClickListener {
                        // The chat is opened with this screen's route and title as its consult
                        // source, and no third value.
                        val source = ConsultSource("setting/account", "账户安全", null)
                        QYHelper.openServiceChat(this, "客服", source)
                    },
                    "取消",
                    null)
        }
    }

    override fun initView() {
        titleView.setTitle("账号安全")

    }

    override fun getLayoutId() = R.layout.activity_account_safe

    override fun loadData() {

    }

}
