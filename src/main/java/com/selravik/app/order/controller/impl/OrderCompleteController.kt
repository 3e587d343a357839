/*
 * Renders the completed-order state: a fixed header and status text, a bottom bar whose buttons
 * depend on the order data, and a location row filled from express tracking. renderOrderInfo adds
 * the buttons in a fixed order of delete, delivery rating, after-sale and post-review, and each
 * one calls the matching callback from OrderStatusController. onExpressSumChanged fills the
 * location row with the tracking state and its last process entry. openLocationDetail hands off to
 * navigateToExpressDetail.
 */
package com.selravik.app.order.controller.impl

import android.graphics.drawable.GradientDrawable
import android.view.View

import androidx.core.content.ContextCompat

import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.app.order.controller.OrderStatusController
import com.selravik.app.order.dto.ExpressSumDTO
import com.selravik.app.pay.dto.OrderInfoResponseDTO
import com.selravik.commonlib.utils.DateUtil
import com.selravik.commonlib.utils.DpUtil

import app.text.CommonUtils

/**
 * 订单完成
 */
class OrderCompleteController constructor(view: View) : OrderStatusController(view) {
    override fun renderOrderInfo(dto: OrderInfoResponseDTO) {
        headerName.text = "交易完成"
        headerView.background = ContextCompat.getDrawable(context, R.drawable.bg_status_done)
        statusText.text = "交易完成"
        val skuList = dto.skuList
        // 是否含有非赠品商品
        val freebie = skuList.any { it.freebie != true }
        // The after-sale button shows only when at least one non-freebie item exists and every
        // non-freebie item has status CAN_APPLY. For example, one CAN_APPLY item plus a freebie
        // shows it, while adding a second non-freebie item in any other status hides it.
        var sendFreebie = freebie
        val size = dto.skuList.size
        for (i2 in 0 until size) {
            if ("CAN_APPLY" != dto.skuList[i2].afterSale!!.afterSaleStatus && dto.skuList[i2].freebie != true) {
                sendFreebie = false
            }
        }
        // Cleared first so that rendering again does not stack the buttons a second time.
        bottomLayout.removeAllViews()
        val orderDelete = createTextView("删除订单", R.color.color666666, R.drawable.shape_rec_bg_normal_r3)
        orderDelete.clickWithTrigger {
            onDeleteClick?.invoke()
        }
        bottomLayout.addView(orderDelete)

        if (dto.toCommentExpress == true) {
            val commentReview = createTextView("物流评价", R.color.color666666, R.drawable.shape_rec_bg_normal_r3)
            commentReview.clickWithTrigger {
                onRateDeliveryClick?.invoke()
            }
            bottomLayout.addView(commentReview)
        }
        if (sendFreebie) {
            val afterSale = createTextView("申请售后", R.color.color666666, R.drawable.shape_rec_bg_normal_r3)
            afterSale.clickWithTrigger {
                onAfterSaleClick?.invoke()
            }
            bottomLayout.addView(afterSale)
        }
        if (dto.toComment == true) {
            val postReview = createTextView("参与晒单", R.color.theme_color, -1)
            // The post-review button gets a 1dp theme-colour stroke with 3dp rounding; the eight
            // values set the x and y radius of each of the four corners.
            val radius = DpUtil.dp2px(context, 3f).toFloat()
            val bWidth = DpUtil.dp2px(context, 1f)
            val bColor = ContextCompat.getColor(context, R.color.theme_color)
            val drawable: GradientDrawable = CommonUtils.createShapeDrawable(0, -1)
            if (bWidth >= 0) {
                drawable.setStroke(bWidth, bColor)
            }
            drawable.setCornerRadii(floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius))
            postReview.background = drawable
            postReview.clickWithTrigger {
                onCommentsClick?.invoke()
            }
            bottomLayout.addView(postReview)
        }

    }

    override fun openLocationDetail() {
        navigateToExpressDetail()
    }

    /**
     * 物流信息变更
     */
    override fun onExpressSumChanged(dto: ExpressSumDTO) {
        locationView.visibility = View.VISIBLE
        locationTitle.text = dto.currentState
        // The last entry of the process list fills the name and, when its time is not 0, the time.
        // A null or empty list leaves both untouched, while the title and arrow are still set.
        if (dto.expressProcessVOList != null && dto.expressProcessVOList.size > 0) {
            locationName.visibility = View.VISIBLE
            locationName.text = dto.expressProcessVOList[dto.expressProcessVOList.size - 1].opContent
            if (dto.expressProcessVOList[dto.expressProcessVOList.size - 1].opTime != 0L)
                locationTime.text = DateUtil.formatWithPattern(dto.expressProcessVOList[dto.expressProcessVOList.size - 1].opTime, "yyyy-MM-dd HH:mm")
        }
        locationArrow.visibility = View.VISIBLE
    }
}
