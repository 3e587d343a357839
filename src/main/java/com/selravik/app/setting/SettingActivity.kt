package com.selravik.app.setting

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.network.hg.HGDefaultObserver
import kotlinx.android.synthetic.main.activity_setting.*

/**
 * Settings: account safety and log out. Logging out closes the page once the server has ended the
 * session; the Mine and cart tabs then ask for a login.
 */
@Route(path = "/setting/app")
class SettingActivity : CommonTitleAppActivity() {

    override fun getLayoutId() = R.layout.activity_setting

    override fun initView() {
        titleView.setTitle("设置")
    }

    override fun initListener() {
        settingAccount.setOnClickListener {
            ARouter.getInstance().build("/setting/account").navigation(this)
        }
        settingLogout.setOnClickListener {
            BaseApplication.getInstance().applicationComponent.userManager.logout2()
                .compose(bindToLifecycle())
                .subscribe(object : HGDefaultObserver<Boolean>() {
                    override fun onSuccess(t: Boolean) {
                        finish()
                    }
                })
        }
    }

    override fun loadData() {
    }
}
