/*
 * After a cancel request succeeds, rebinds the order detail screen with the returned order info so
 * the closed order is shown.
 */
package com.selravik.app.order

import com.selravik.app.pay.dto.OrderInfoResponseDTO
import com.selravik.commonlib.network.hg.HGDefaultObserver

class CancelOrderObserver(private val activity: OrderDetailActivity) : HGDefaultObserver<OrderInfoResponseDTO>() {
    override fun onSuccess(orderInfoResponseDTO: OrderInfoResponseDTO) {
        activity.bindOrder(activity, orderInfoResponseDTO)
    }
}
