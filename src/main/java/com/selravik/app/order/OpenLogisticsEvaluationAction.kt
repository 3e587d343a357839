/*
 * Routes to the logistics evaluation page with the order number as the orderNo string extra, and
 * does nothing while no order is loaded.
 */
package com.selravik.app.order

import com.alibaba.android.arouter.launcher.ARouter

class OpenLogisticsEvaluationAction(private val activity: OrderDetailActivity) : Function0<Unit> {
    override fun invoke() {
        val orderInfo = this.activity.orderInfo
        if (orderInfo != null) {
            ARouter.getInstance().build("/pages/logistics/evaluation").withString("orderNo", orderInfo.orderNo.toString()).navigation()
        }
    }
}
