/*
 * Routes to the order comments page with the order number as orderNo, starting it from the
 * activity. Nothing happens until order info is loaded.
 */
package com.selravik.app.order

import com.alibaba.android.arouter.launcher.ARouter

class OpenOrderCommentsAction(private val activity: OrderDetailActivity) : Function0<Unit> {
    override fun invoke() {
        val orderInfo = this.activity.orderInfo
        if (orderInfo != null) {
            ARouter.getInstance().build("/pages/my/comments").withString("orderNo", orderInfo.orderNo.toString()).navigation(this.activity)
        }
    }
}
