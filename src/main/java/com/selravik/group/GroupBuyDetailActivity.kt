/*
 * Shows the join-group screen for a single group id. loadData reads the id from the intent extras
 * and, if it is missing or empty, shows a toast and closes the activity. Otherwise it sets the
 * title and puts a JoinGroupFragment into the layout's fragment container.
 */
package com.selravik.group

import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.extensions.createExtrasDelegate
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.group.fragment.JoinGroupFragment

@Route(path = "/pages/groupBuyDetail/groupBuyDetail")
class GroupBuyDetailActivity : CommonTitleAppActivity() {

    override fun initView() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_container
    }

    override fun loadData() {
        if (groupId.isNullOrEmpty()) {
            ToastUtils.showCenterToast(this, "参数异常，请退出重试")
            finish()
            return
        }
        titleView.setTitle("等你来参团")
        val fragment = JoinGroupFragment.newInstance(groupId)
        // commitAllowingStateLoss lets the replace go ahead even after the activity's state has
        // been saved, so the fragment may be missing after a state restore.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commitAllowingStateLoss()
    }

    override fun initListener() {

    }

    // Read from the intent extra "groupId", empty by default
    private val groupId: String by createExtrasDelegate("groupId", "")
}
