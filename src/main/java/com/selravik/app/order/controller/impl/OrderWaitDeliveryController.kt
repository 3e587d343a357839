/*
 * Renders the awaiting-delivery state and chooses the status text from orderSubType. Group buys
 * get the getGroupStatusPrefix prefix, mobile recharges show an awaiting-credit text, and all
 * other orders show the plain awaiting-delivery text.
 */
package com.selravik.app.order.controller.impl

import android.view.View

import androidx.core.content.ContextCompat

import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.app.order.controller.OrderStatusController
import com.selravik.app.pay.dto.OrderInfoResponseDTO

/**
 * 待发货状态
 */
class OrderWaitDeliveryController constructor(view: View) : OrderStatusController(view) {
    override fun renderOrderInfo(dto: OrderInfoResponseDTO) {
        when (dto.orderSubType) {
            "GROUP_BUY" -> {
                val groupBuyStatus = getGroupStatusPrefix(dto)
                statusText.text = groupBuyStatus + "等待发货"
            }
            "MOBILE_RECHARGE" -> {
                //这里是充值的时候 直接显示到账
                statusText.text = "等待到账"
            }
            else -> {
                statusText.text = "等待发货"
            }
        }
        headerView.background = ContextCompat.getDrawable(context, R.drawable.icon_status_bg2)
        headerName.text = "等待发货"
        locationView.visibility = View.GONE
        bottomLayout.removeAllViews()

        // A refund button is offered only for orders that are not mobile recharges and have no
        // after-sale id yet; otherwise the bottom bar stays empty.
        if ("MOBILE_RECHARGE" != dto.orderSubType && dto.afterSaleId.isNullOrEmpty()) { //没有售后单
            val textView = createTextView("申请退款", R.color.color666666, R.drawable.shape_rec_bg_normal_r3)
            textView.clickWithTrigger { onRefundClick?.invoke() }
            bottomLayout.addView(textView)
        }
    }

    /**
     * Left empty because this state hides the location row.
     */
    override fun openLocationDetail() {}
}
