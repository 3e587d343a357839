/*
 * Handles taps on order-status items by mapping each item's type to a destination. Type 0 opens
 * the comments page. Types 1 to 3 open the order status screen and pass that type under
 * JUMP_TO_ORDER_ORDERSTATUS_KEY. Type 4 opens the after-sale list. Other types, and a null item,
 * do nothing.
 */
package com.selravik.user.ui

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import app.text.CommonUtils
import com.selravik.user.ui.adapter.MyOrderAdapter
import com.selravik.user.ui.vo.MyOrderVo

class OrderItemClickLambda : (MyOrderAdapter, View, Int) -> Unit {
    override operator fun invoke(adapter: MyOrderAdapter, view: View, position: Int) {
        onOrderItemClick(adapter, view, position)
    }

    fun onOrderItemClick(adapter: MyOrderAdapter, view: View, position: Int) {
        val myOrderVo: MyOrderVo? = adapter.getData().get(position)
        if (myOrderVo != null) {
            when (myOrderVo.getType()) {
                0 -> CommonUtils.navigateToRoute("/pages/my/comments")
                1, 2, 3 -> ARouter.getInstance().build("/order/status").withInt("JUMP_TO_ORDER_ORDERSTATUS_KEY", myOrderVo.getType())
                    .navigation()
                4 -> CommonUtils.navigateToRoute("/activity/listaftesale")
                else -> {}
            }
        }
    }

    companion object {
        @JvmField
        val INSTANCE = OrderItemClickLambda()
    }
}
