/*
 * Shared stateless click listener that, on any click, uses ARouter to navigate to the
 * "/pages/guide/year-vip" route.
 */
package com.selravik.app.evaluation.ui.activity

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

object OpenMemberGuideClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // 开通会员的逻辑
        ARouter.getInstance()
            .build("/pages/guide/year-vip")
            .navigation()
    }

}
