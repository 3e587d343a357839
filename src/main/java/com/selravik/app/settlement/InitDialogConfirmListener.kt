/*
 * A bottom-popup confirm handler that triggers the same coupon change as the no-argument action.
 */
package com.selravik.app.settlement

import com.selravik.app.comm.HGBottomPopupDialog

class InitDialogConfirmListener(
        private val activity: SettlementActivity
) : HGBottomPopupDialog.OnConfirmClick {
    override fun onConfirm() {
        SettlementActivity.changeCoupons(activity)
    }
}
