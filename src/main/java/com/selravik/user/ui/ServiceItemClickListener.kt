/*
 * Routes taps on the user fragment's my-service items by each item's type code, from 0 to 9. Each
 * code leads to a page route, the help center, a login-guarded bind-phone flow or the researcher
 * product chooser. Null items and unknown codes do nothing.
 */
package com.selravik.user.ui

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selravik.app.comm.NoDoubleItemClickListener
import app.text.CommonUtils
import com.selravik.user.ui.vo.MyServiceVo

/**
 * 我的服务项
 *
 */
class ServiceItemClickListener(val fragment: UserFragment) : NoDoubleItemClickListener() {

    override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        // The item is read from the fragment's myServiceAdapter, not from the adapter argument.
        val vo: MyServiceVo? = fragment.myServiceAdapter!!.getData().get(position)
        if (vo == null) {
            return
        }
        when (vo.getType()) {
            0 -> CommonUtils.navigateToRoute("/collect/my")
            1 -> CommonUtils.navigateToRoute("/activity/browsing/history")
            2 -> CommonUtils.navigateToRoute("/address/manager/list")
            3 -> {
                // Type 3 goes through userManager.fetchUserWithLogin, with a
                // BindPhoneLoginCallback for this fragment and the fragment's lifecycle
                // transformer.
                fragment.userManager!!.fetchUserWithLogin(
                    BindPhoneLoginCallback(fragment),
                    fragment.lifecycleTransformer()
                )
            }
            4 -> CommonUtils.navigateToRoute("/pages/exchange/index")
            5 -> fragment.openHelpCenter()
            6 -> CommonUtils.navigateToRoute("/setting/about")
            7 -> CommonUtils.navigateToRoute("/setting/app")
            8 -> CommonUtils.navigateToRoute("/pages/family/sharing")
            9 -> {
                // authorId comes from the extra set by ResearchAuthLambda. When that extra is
                // missing or is not a Long, -1 is sent instead.
                ARouter.getInstance().build("/pages/research/chooseSpu")
                    .withLong(
                        "authorId",
                        (vo.getExtra() as? Long) ?: -1L
                    ).navigation()
            }
            else -> {}
        }
    }

}
