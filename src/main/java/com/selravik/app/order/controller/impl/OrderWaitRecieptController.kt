/*
 * Shows the shipped, awaiting-receipt state of an order in views inherited from
 * OrderStatusController, and fills the logistics row once an express summary is delivered.
 * renderOrderInfo sets the header, the status text and a single logistics button whose click is
 * forwarded to onExpressDetailClick. onExpressSumChanged shows the final entry of
 * expressProcessVOList, and openLocationDetail sends taps on that row to navigateToExpressDetail.
 */
package com.selravik.app.order.controller.impl

import android.view.View
import androidx.core.content.ContextCompat
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.app.order.controller.OrderStatusController
import com.selravik.app.order.dto.ExpressSumDTO
import com.selravik.app.pay.dto.OrderInfoResponseDTO
import com.selravik.commonlib.utils.DateUtil

/**
 * 等待收货控制器
 */
class OrderWaitRecieptController(rootView: View) : OrderStatusController(rootView) {
    override fun renderOrderInfo(dto: OrderInfoResponseDTO) {
        if (dto.groupBuyVO != null) {
            // For group-buy orders the prefix is put in front, so the status reads prefix + "已发货";
            // other orders show "已发货" alone.
            val groupBuyText = getGroupStatusPrefix(dto)
            statusText.text = groupBuyText + "已发货"
        } else {
            statusText.text = "已发货"
        }
        headerName.text = "等待收货"
        headerView.background = ContextCompat.getDrawable(context, R.drawable.bg_status_waiting_receipt)
        locationView.visibility = View.VISIBLE
        //自定义按钮
        bottomLayout.removeAllViews()
        // The bar is cleared first, so calling renderOrderInfo again leaves one button instead of
        // stacking copies.
        val textView = createTextView("查看物流", R.color.color666666, R.drawable.shape_rec_bg_normal_r3)
        // 点击监听，使用默认时间间隔
        textView.clickWithTrigger {
            // onExpressDetailClick is nullable, so a click does nothing until a handler is
            // assigned.
            onExpressDetailClick?.invoke()
        }
        bottomLayout.addView(textView)
    }

    override fun openLocationDetail() {
        navigateToExpressDetail()
    }

    override fun onExpressSumChanged(expressSumDTO: ExpressSumDTO) {
        locationTitle.text = expressSumDTO.currentState
        // The check keeps an empty list from being indexed at -1; in that case locationName and
        // locationTime keep whatever they showed before.
        if (!expressSumDTO.expressProcessVOList.isNullOrEmpty()) {
            locationName.visibility = View.VISIBLE
            locationName.text = expressSumDTO.expressProcessVOList[expressSumDTO.expressProcessVOList.size - 1].opContent
            // An opTime of 0 skips formatting, which leaves the previous locationTime text in
            // place.
            if (expressSumDTO.expressProcessVOList[expressSumDTO.expressProcessVOList.size - 1].opTime != 0L) {
                locationTime.text = DateUtil.formatWithPattern(
                    expressSumDTO.expressProcessVOList[expressSumDTO.expressProcessVOList.size - 1].opTime,
                    "yyyy-MM-dd HH:mm"
                )
            }
        }
        // The arrow is shown even when the list is empty.
        locationArrow.visibility = View.VISIBLE
    }
}
