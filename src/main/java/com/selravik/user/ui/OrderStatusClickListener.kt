/*
 * On click, opens the order status screen through ARouter with JUMP_TO_ORDER_ORDERSTATUS_KEY set
 * to 0.
 */
package com.selravik.user.ui

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.commonlib.NoDoubleClickListener

class OrderStatusClickListener : NoDoubleClickListener() {
    override fun onViewClick(v: View) {
        ARouter.getInstance().build("/order/status").withInt("JUMP_TO_ORDER_ORDERSTATUS_KEY", 0)
            .navigation()
    }
}
