package com.selravik.app.order.controller

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.google.android.exoplayer2.text.cea.Cea708InitializationData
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
        // LiveData.setValue, so this must be called on the main thread.
        viewModel.orderInfoResponse2.value = orderInfo
    }

    fun observeOrderDetail() {
        // Observed with this controller as lifecycle owner, so updates stop with its lifecycle.
        viewModel.orderInfoResponse2.observe(this, object : Observer<OrderInfoResponseDTO> {
            override fun onChanged(t: OrderInfoResponseDTO) {
                val orderInfo = t
                val phoneLayout = view.findViewById<ConstraintLayout>(R.id.orderDetailPhone)
                // The phone and product layouts get opposite flags from rechargeMobileVO, so
                // exactly one of them receives true.
                Cea708InitializationData.b(phoneLayout, orderInfo.rechargeMobileVO != null)

                val productLayout = view.findViewById<View>(R.id.productV)
                Cea708InitializationData.b(productLayout, orderInfo.rechargeMobileVO == null)

                val locationLayout = view.findViewById<ConstraintLayout>(R.id.orderDetailOrderLocation)
                // The flag depends only on whether the list is non-null, so an empty list still
                // passes true.
                Cea708InitializationData.b(locationLayout, orderInfo.expressDetailsList != null)

                val addressLayout = view.findViewById<ConstraintLayout>(R.id.orderDetailOrderAddress)
                Cea708InitializationData.b(addressLayout, orderInfo.consigneeAddress != null)

                val fightTogetherLayout = view.findViewById<ConstraintLayout>(R.id.fightTogetherRoot)
                Cea708InitializationData.b(fightTogetherLayout, orderInfo.groupBuyVO != null)
            }
        })
    }
}
