/*
 * Renders the submitted but unpaid order state: a pay header, a hidden location row, and a bottom
 * bar with a cancel button followed by a pay button, which call onCancelClick and onPayClick.
 */
package com.selravik.app.order.controller.impl

import android.view.View

import androidx.core.content.ContextCompat

import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.app.order.controller.OrderStatusController
import com.selravik.app.pay.dto.OrderInfoResponseDTO

/**
 * 提交订单
 */
class OrderSubmitController constructor(view: View) : OrderStatusController(view) {
    override fun renderOrderInfo(dto: OrderInfoResponseDTO) {
        headerView.background = ContextCompat.getDrawable(context, R.drawable.icon_status_bg1)
        headerName.text = "立即付款"
        locationView.visibility = View.GONE
        // Cleared first so that rendering again does not duplicate the two buttons; cancel is
        // added first, so pay sits after it.
        bottomLayout.removeAllViews()
        val textView = createTextView("取消订单", R.color.color666666, R.drawable.shape_rec_bg_normal_r3)
        textView.clickWithTrigger { onCancelClick?.invoke() }
        bottomLayout.addView(textView)
        val textView2 = createTextView("立即付款", R.color.colorWhite, R.drawable.shape_gradient_red_radius3)
        textView2.clickWithTrigger { onPayClick?.invoke() }
        bottomLayout.addView(textView2)
    }

    /**
     * This state has nothing to open from the location row.
     */
    override fun openLocationDetail() {
    }
}
