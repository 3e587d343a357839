/*
 * Opens the cancel-order dialog for the loaded order and, once the user confirms a reason, sends a
 * close-with-reason request whose result goes to CancelOrderObserver. The activity's dialog
 * holder, order interface and order number must already be set, since each is dereferenced with
 * !!.
 */
package com.selravik.app.order

import app.text.CommonUtils
import com.selravik.app.pay.dto.OrderInfoResponseDTO
import io.reactivex.Observable

class CancelOrderAction(private val activity: OrderDetailActivity) : Function0<Unit> {
    override fun invoke() {
        val cancelOrderDialogHolder = activity.cancelOrderDialogHolder!!
        val orderInfoDTO = activity.orderInfo
        // Mode 1 is passed here and 2 in RefundOrderAction; the flag is true only when order info
        // exists and has member-fee payment details.
        cancelOrderDialogHolder.initDialog(1, orderInfoDTO?.memberFeePaymentDetails != null, activity.orderSubType).show()
        val cancelOrderDialogHolder2 = activity.cancelOrderDialogHolder!!
        cancelOrderDialogHolder2.setOnConfirmClick(object : CancelOrderDialogHolder.OnConfirmClick {
            override fun onConfirm(str: String) {
                (CommonUtils.applyRxSchedulers(CommonUtils.applyHgResult(activity.orderInterface!!.closeOrderWithReason(activity.orderNo!!, str))) as Observable<OrderInfoResponseDTO>).compose(activity.lifecycleTransformer()).subscribeWith(CancelOrderObserver(activity))
                // The dialog is dismissed right after subscribing, without waiting for the request
                // to finish.
                activity.cancelOrderDialogHolder!!.dismiss()
            }
        })
    }
}
