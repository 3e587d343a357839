/*
 * Asks the user to confirm deleting the order and, on confirm, sends a close-order request whose
 * success DeleteObserver handles by posting the delete event and finishing the activity.
 */
package com.selravik.app.order

import android.view.View
import app.text.CommonUtils
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.selravik.commonlib.utils.DialogManager
import com.selravik.commonlib.utils.ToastUtils

class DeleteOrderAction(private val activity: OrderDetailActivity) : Function0<Unit> {
    override fun invoke() {
        DialogManager.showConfirmDialog(activity, "是否删除该订单？", "", "确定", object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View) {
                // Reports the click to the GrowingIO agent before the handler's own work.
                VdsAgent.onClick(this, view)
                // The toast appears as soon as the user confirms, before the request's result is
                // known.
                ToastUtils.showBottomToast(activity, "订单删除了")
                // Unlike the cancel and refund actions, this uses applyHgResultVariant with no
                // cast, and the subscription is tied to the activity lifecycle.
                CommonUtils.applyRxSchedulers(CommonUtils.applyHgResultVariant(activity.orderInterface!!.closeOrder(activity.orderNo!!))).compose(activity.lifecycleTransformer()).subscribeWith(DeleteObserver(activity))
            }
        }, "取消", null)
    }
}
