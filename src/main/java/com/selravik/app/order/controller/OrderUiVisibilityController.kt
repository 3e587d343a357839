/*
 * Toggles order-detail sections according to which parts of the order are present. renderOrderInfo
 * writes the order into the view model's LiveData. The observer registered by observeOrderDetail
 * then calls setVisible on each section on every change, so both calls are needed for any visible
 * effect.
 */
package com.selravik.app.order.controller

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.app.order.vm.OrderDetailViewModel
import com.selravik.app.pay.dto.OrderInfoResponseDTO
import com.selravik.common.controller.BaseController

/**
 * 控制控件显示隐藏的UiController。
 *
 */
class OrderUiVisibilityController : BaseController<OrderDetailViewModel>() {

    fun renderOrderInfo(orderInfo: OrderInfoResponseDTO) {
        // Setting value assumes a main-thread caller, as LiveData requires.
        viewModel.orderInfoResponse.value = orderInfo
    }

    fun observeOrderDetail() {
        viewModel.orderInfoResponse.observe(this, object : Observer<OrderInfoResponseDTO> {
            override fun onChanged(t: OrderInfoResponseDTO) {
                val orderInfo = t
                val phoneLayout = view.findViewById<ConstraintLayout>(R.id.orderDetailPhone)
                // The phone and product sections take opposite flags, so a recharge order
                // (non-null rechargeMobileVO) flags the phone section true and the product section
                // false.
                phoneLayout.setVisible(orderInfo.rechargeMobileVO != null)

                val productLayout = view.findViewById<View>(R.id.productV)
                productLayout.setVisible(orderInfo.rechargeMobileVO == null)

                val locationLayout = view.findViewById<ConstraintLayout>(R.id.orderDetailOrderLocation)
                locationLayout.setVisible(orderInfo.expressDetailsList != null)

                val addressLayout = view.findViewById<ConstraintLayout>(R.id.orderDetailOrderAddress)
                addressLayout.setVisible(orderInfo.consigneeAddress != null)

                val fightTogetherLayout = view.findViewById<ConstraintLayout>(R.id.fightTogetherRoot)
                fightTogetherLayout.setVisible(orderInfo.groupBuyVO != null)
            }
        })
    }
}
