/*
 * Renders the cancelled-order state of an order detail screen onto views held by
 * OrderStatusController. renderOrderInfo picks the location row text and arrow from
 * orderCanceledType and the status text from whether the order is a group buy. It also puts a
 * single delete button in the bottom bar that calls onDeleteClick. openLocationDetail reads the
 * orderInfo kept by the base class and, for refund-request cancellations, routes either to the
 * refund page or to the after-sale detail page.
 */
package com.selravik.app.order.controller.impl

import android.view.View

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.app.order.controller.OrderStatusController
import com.selravik.app.pay.dto.OrderInfoResponseDTO
import com.selravik.commonlib.utils.DateUtil

/**
 * 已取消的状态
 */
class OrderCancelController constructor(view: View) : OrderStatusController(view) {

    override fun renderOrderInfo(dto: OrderInfoResponseDTO) {
        headerName.text = "交易关闭"
        headerView.background = ContextCompat.getDrawable(context, R.drawable.bg_status_closed)
        locationIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_order_cancel))
        locationView.visibility = View.VISIBLE
        // Only the refund-request type shows the arrow, because openLocationDetail navigates only
        // for that type. Unknown types fall back to the plain cancelled text.
        when (dto.orderCanceledType) {
            "SYSTEM_CANCELED" -> {//系统取消
                locationTitle.text = "您的订单超时未支付，已自动取消。"
                locationCount.visibility = View.GONE
                locationArrow.visibility = View.GONE
            }
            "USER_CANCELED" -> {//用户主动取消
                locationTitle.text = "你的订单已取消。"
                locationCount.visibility = View.GONE
                locationArrow.visibility = View.GONE
            }
            "USER_REQUEST_REFUND" -> {//用户主动申请退货 (这种需要跳转到退款的详情页面去)
                locationTitle.text = "开心果已受理您的退款请求，详情查看退款明细。"
                locationCount.visibility = View.GONE
                locationArrow.visibility = View.VISIBLE
            }
            else -> {
                locationTitle.text = "你的订单已取消"
                locationCount.visibility = View.GONE
                locationArrow.visibility = View.GONE
            }
        }
        locationName.visibility = View.GONE
        // A cancel time of 0 is treated as absent, and locationTime then keeps whatever text it
        // already had.
        if (dto.orderCanceledTime != 0L)
            locationTime.text = DateUtil.formatWithPattern(dto.orderCanceledTime, "yyyy-MM-dd HH:mm")
        // Group-buy orders get the prefix from getGroupStatusPrefix in front of the refunded text;
        // all other orders show the closed text.
        if (dto.groupBuyVO != null) {
            val groupBuyStatus = getGroupStatusPrefix(dto)
            statusText.text = groupBuyStatus + "已退款"
        } else {
            statusText.text = "交易关闭"
        }

        // Cleared first so that rendering again does not stack a second delete button.
        bottomLayout.removeAllViews()
        val textView = createTextView("删除订单", R.color.color666666, R.drawable.shape_rec_bg_normal_r3)

        textView.clickWithTrigger {
            onDeleteClick?.invoke()
        }
        bottomLayout.addView(textView)
    }


    override fun openLocationDetail() {
        val order = orderInfo ?: return
        if (null == order.paymentDetails) return
        if ("USER_REQUEST_REFUND" == order.orderCanceledType) {
            // With no after-sale id, the refund page is opened with the payment details passed as
            // a Parcelable; with one, the after-sale detail page is opened by that id. Both paths
            // require the non-null paymentDetails checked above.
            if (order.afterSaleId.isNullOrEmpty()) {
                //说明在退款中 之前没有生成售后单
                ARouter.getInstance()
                        .build("/order/refund")
                        .withParcelable("REFUND_PAYMENT_INFO", order.paymentDetails)
                        .navigation(context)
            } else {//证明售后单已经生成
                ARouter.getInstance()
                        .build("/activity/aftersale/detail")
                        .withString("service_id", order.afterSaleId)
                        .navigation(context)
            }

        }
    }
}
