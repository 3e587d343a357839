package com.selravik.vip.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.vip.ZeroReceiveFragment

@Route(path = "/pages/month/gift")
class MonthGiftActivity: CommonTitleAppActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_gift
    }

    private lateinit var zeroReceiveFragment : ZeroReceiveFragment
    override fun initView() {
        titleView.setTitle("每月礼包")
        // Configured before the replace, so these values are in place when the fragment first
        // attaches.
        zeroReceiveFragment = ZeroReceiveFragment().apply {
            setSelectedFilter(1)
            setMember(true)
            setPageIndex(0)
            setHeadTitle("每月礼包")
            setMode(1)
        }

        // commit() throws once state is saved; replace swaps out any fragment already in the container.
        supportFragmentManager.beginTransaction().replace(R.id.giftContainer, zeroReceiveFragment).commit()

    }

    override fun initListener() {

    }

    override fun loadData() {

    }
}
