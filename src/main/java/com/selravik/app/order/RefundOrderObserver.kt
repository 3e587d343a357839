/*
 * Handles a refreshed order reply on the detail screen. It rebinds the order, then opens either
 * the refund request screen or the after-sale success screen.
 */
package com.selravik.app.order

import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.app.pay.dto.OrderInfoResponseDTO
import com.selravik.commonlib.network.hg.HGDefaultObserver

class RefundOrderObserver(private val activity: OrderDetailActivity) : HGDefaultObserver<OrderInfoResponseDTO>() {

    override fun onSuccess(orderInfoResponseDTO: OrderInfoResponseDTO) {
        activity.bindOrder(activity, orderInfoResponseDTO)
        // If the activity has no order info or payment details after binding, nothing navigates.
        val orderInfo = activity.orderInfo ?: return
        orderInfo.paymentDetails ?: return
        // With no after-sale id, the refund screen receives the payment details. Otherwise the
        // success screen receives that id.
        if(orderInfoResponseDTO.afterSaleId.isNullOrEmpty()) {
            ARouter.getInstance().build("/order/refund")
                    .withParcelable("REFUND_PAYMENT_INFO", activity.orderInfo!!.paymentDetails)
                    .navigation(activity)
        }else {
            ARouter.getInstance().build("/activity/submit/sales/success")
                .withString("service_id", orderInfoResponseDTO.afterSaleId)
                    .navigation()
        }
    }
}
