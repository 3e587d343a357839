/*
 * Shows or hides the address, express-channel and notice sections of the settlement view from the
 * pre-order held in the view model's LiveData; updatePreOrder stores a new value and the observer
 * reapplies visibility for each one.
 */
package com.selravik.app.settlement.controller

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.app.settlement.dto.response.BuyPreOrderDTO
import com.selravik.app.settlement.vm.SettlementViewModel
import com.selravik.common.controller.BaseController

class AddressAboutUiController : BaseController<SettlementViewModel>() {

    /**
     * 配置一下区域xml的可见性
     */
    private fun updateAddressVisibility(dto: BuyPreOrderDTO) {
        // Compared with true, so a null flag hides the section just like false.
        view.findViewById<ConstraintLayout>(R.id.settlementAddress).setVisible(dto.requireAddress == true)
        view.findViewById<ConstraintLayout>(R.id.expressChannelRoot).setVisible(dto.expressVO != null)
        view.findViewById<ConstraintLayout>(R.id.settlementNotice).setVisible(dto.requireUserComments == true)
    }

    fun updatePreOrder(t: BuyPreOrderDTO) {
        // LiveData setValue must run on the main thread.
        viewModel.buyPreOrderDTO.value = t
    }

    fun observePreOrder() {
        // Bound to this controller's lifecycle, so the latest stored value is delivered when it
        // becomes active.
        viewModel.buyPreOrderDTO.observe(this, Observer {
            updateAddressVisibility(it)
        })
    }
}
