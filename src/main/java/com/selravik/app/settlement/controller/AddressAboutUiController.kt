package com.selravik.app.settlement.controller

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.google.android.exoplayer2.text.cea.Cea708InitializationData
import com.selravik.app.R
import com.selravik.app.settlement.dto.response.BuyPreOrderDTO
import com.selravik.app.settlement.vm.SettlementViewModel
import com.selravik.common.controller.BaseController

class AddressAboutUiController : BaseController<SettlementViewModel>() {

    /**
     * 配置一下区域xml的可见性
     */
    private fun updateAddressVisibility(dto: BuyPreOrderDTO) {
        // requireAddress and requireUserComments are nullable; comparing with true makes null
        // count as false.
        Cea708InitializationData.b(view.findViewById<ConstraintLayout>(R.id.settlementAddress), dto.requireAddress == true)
        Cea708InitializationData.b(view.findViewById<ConstraintLayout>(R.id.expressChannelRoot), dto.expressVO != null)
        Cea708InitializationData.b(view.findViewById<ConstraintLayout>(R.id.settlementNotice), dto.requireUserComments == true)
    }

    fun updatePreOrder(t: BuyPreOrderDTO) {
        // Every observer added by observePreOrder reruns updateAddressVisibility with this value.
        viewModel.buyPreOrderDTO2.value = t
    }

    fun observePreOrder() {
        // Each call adds another observer tied to this controller's lifecycle, so call it only
        // once.
        viewModel.buyPreOrderDTO2.observe(this, Observer {
            updateAddressVisibility(it)
        })
    }
}
