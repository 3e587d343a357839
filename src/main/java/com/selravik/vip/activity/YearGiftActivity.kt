package com.selravik.vip.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.vip.VipYearPackFragment

@Route(path = "/pages/year/gift")
class YearGiftActivity: CommonTitleAppActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_gift
    }

    private lateinit var vipYearPackFragment : VipYearPackFragment
    override fun initView() {
        titleView.setTitle("年卡礼包")
        // Configured before the replace, so these values are in place when the fragment first
        // attaches.
        vipYearPackFragment = VipYearPackFragment().apply {
            setMember(true)
            setPageIndex(0)
            setMode(1)
            setSelectedFilter(1)
            setHeadTitle("年卡礼包")
        }

        // commit() throws once state is saved; replace swaps out any instance already in the container.
        supportFragmentManager.beginTransaction().replace(R.id.giftContainer, vipYearPackFragment).commit()

    }

    override fun initListener() {

    }

    override fun loadData() {

    }
}
