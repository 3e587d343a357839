/*
 * Hosts a floor-based guide page inside a titled activity. initView sets a fixed title, then
 * loadData embeds a FloorFragment into the container layout and watches the view model's
 * shareInfo, so a title delivered there replaces the fixed one.
 */
package com.selravik.vip.activity

import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.home.FloorFragment
import com.selravik.home.viewmodel.FloorActivityVM

@Route(path = "/pages/guide/year-vip")
class GuideVipActivity : CommonTitleAppActivity() {
    override fun getLayoutId(): Int = R.layout.fragment_container

    private val mViewModel by viewModels<FloorActivityVM>()
    override fun initView() {
        titleView.setTitle("开通年卡会员")
    }

    override fun initListener() {

    }

    override fun loadData() {
        // Only a non-null first value is applied; a null pair or a null first value keeps the
        // current title.
        mViewModel.shareInfo.observe(this, Observer{
            it?.let {
                if (it.first != null) {
                    titleView.setTitle(it.first!!)
                }
            }
        })
        val fragment =
            FloorFragment.newInstance(
                "205", "",
                "年卡会员开通引导页"
            )
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment)
            .commitAllowingStateLoss()
    }
}
