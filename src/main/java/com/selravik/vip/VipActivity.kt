/*
 * Hosts VipHomeFragment in vipContainer under a title bar. The title starts as "会员" and then
 * follows H5ViewModel.titleValue. initView stores the "utm" extra through SPApi and reuses a
 * fragment restored after recreation, so a second copy is never stacked. The back arrow finishes
 * the activity.
 */
package com.selravik.vip

import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.app.H5ViewModel
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.comm.sp.SPApi

@Route(path = "/pages/vip/right")
class VipActivity : CommonTitleAppActivity(){
    /**
     * Scoped to this activity, so the same instance survives configuration changes.
     */
    private val viewModel: H5ViewModel by viewModels()

    private var homeFragment: VipHomeFragment? = null

    override fun initView() {
        titleView.setTitle("会员")
        SPApi.app().setUtm(intent.getStringExtra("utm"))
        // After recreation the FragmentManager has already re-added the fragment, which is found
        // here by its container id.
        val restored = supportFragmentManager.findFragmentById(R.id.vipContainer) as? VipHomeFragment
        homeFragment =
            restored ?: VipHomeFragment()
        homeFragment?.setNeedStatusBar(false)
        // A new fragment is added only when none was restored.
        if (restored == null) supportFragmentManager.beginTransaction()
            .add(R.id.vipContainer, homeFragment!!)
            .commit()

    }

    override fun loadData() {
        // Titles from titleValue replace the fixed "会员" title. LiveData delivers them only while
        // this activity is at least started.
        viewModel.titleValue.observe(this, Observer {
            titleView.setTitle(it)
        })
    }

    override fun initListener() {
        // Finishes the activity directly, without checking the fragment's state.
        titleView.setLeftListener { this@VipActivity.finish() }
    }

    override fun shouldUseImmersionBar(): Boolean {
        return false
    }

    override fun getLayoutId(): Int = R.layout.activity_vip

}
