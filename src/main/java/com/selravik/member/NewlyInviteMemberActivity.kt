/*
 * Registers an ARouter page for the new-invite path that inflates its layout and sets the title
 * bar text, while the listener and data hooks do nothing.
 */
package com.selravik.member

import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity

@Route(path = "/pages/vip/invite/new-invite")
class NewlyInviteMemberActivity : CommonTitleAppActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_newly_invite_member
    }

    override fun initView() {
        titleView.setTitle("邀请会员")
    }

    override fun initListener() {
    }

    override fun loadData() {
    }
}
