/*
 * Hosts a floor page under a title bar: loadData keeps the title in step with the view model's
 * shareInfo, then places a FloorFragment built from fixed arguments into the container.
 */
package com.selravik.vip.activity

import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.home.FloorFragment
import com.selravik.home.viewmodel.FloorActivityVM

@Route(path = "/pages/month-vip/month-vip")
class GuideExperienceActivity : CommonTitleAppActivity() {

    private val mViewModel by viewModels<FloorActivityVM>()

    override fun getLayoutId() = R.layout.fragment_container

    override fun initListener() {

    }

    override fun initView() {

    }

    override fun loadData() {

        mViewModel.shareInfo.observe(this){ pair->
            pair?.first?.let {
                // A null pair or null first value leaves the title as it was.
                titleView.setTitle(it)
            }
        }

        val it = FloorFragment.newInstance("204", "内页", "体验月卡开通引导页")
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, it).commitAllowingStateLoss()
    }
}
