/*
 * Opens the shared cancel-order dialog in refund mode and, when a reason is confirmed, sends the
 * same close-with-reason request as cancelling, routing the result to RefundOrderObserver. The
 * activity's dialog holder, order interface and order number must be set beforehand.
 */
package com.selravik.app.order

import app.text.CommonUtils
import com.selravik.app.pay.dto.OrderInfoResponseDTO
import io.reactivex.Observable

class RefundOrderAction(private val activity: OrderDetailActivity) : Function0<Unit> {
    override fun invoke() {
        // Starts true and is cleared when the order or its member-fee details are missing; an
        // order that is not loaded yet opens the dialog with false.
        var hasMemberFee = true

        val holder = this.activity.cancelOrderDialogHolder!!
        val orderInfo = this.activity.orderInfo
        if (orderInfo?.memberFeePaymentDetails == null) {
            hasMemberFee = false
        }
        // Mode 2 is passed here, while the cancel flow passes 1.
        holder.initDialog(2, hasMemberFee, this.activity.orderSubType).show()
        val holder2 = this.activity.cancelOrderDialogHolder
        holder2!!.setOnConfirmClick(object : CancelOrderDialogHolder.OnConfirmClick {
            override fun onConfirm(s: String) {
                (CommonUtils.applyRxSchedulers(CommonUtils.applyHgResult(this@RefundOrderAction.activity.orderInterface!!.closeOrderWithReason(this@RefundOrderAction.activity.orderNo!!, s))) as Observable<OrderInfoResponseDTO>).compose(this@RefundOrderAction.activity.lifecycleTransformer()).subscribeWith(RefundOrderObserver(this@RefundOrderAction.activity))
                // Dismissed right after subscribing, before the request completes.
                this@RefundOrderAction.activity.cancelOrderDialogHolder!!.dismiss()
            }
        })
    }
}
