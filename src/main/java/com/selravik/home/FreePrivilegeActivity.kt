/*
 * Screen opened through the router path /pages/free/privilege. It sets its title and fixed layout,
 * registers no listeners and loads no data.
 */
package com.selravik.home

import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity

@Route(path = "/pages/free/privilege")
class FreePrivilegeActivity : CommonTitleAppActivity() {
    override fun initView() {
        titleView.setTitle(getString(R.string.ui_title_free_privilege))
    }

    override fun initListener() {
    }

    override fun getLayoutId(): Int =R.layout.activity_free_privilege

    override fun loadData() {

    }
}
