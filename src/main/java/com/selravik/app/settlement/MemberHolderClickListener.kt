/*
 * Opens the member savings calculator dialog stored in the holder.
 */
package com.selravik.app.settlement

import android.view.View
import com.selravik.app.comm.view.dialog.SaveMoneyCalculatorDialog
import com.selravik.commonlib.BaseApplication

class MemberHolderClickListener(
        private val holder: SettlementMemberHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The dialog is built and filled with the current user only on the first click. Later
        // clicks reuse it, so the user data is not refreshed.
        if (holder.calculatorDialog == null) {
            holder.calculatorDialog = SaveMoneyCalculatorDialog(
                    holder.context,
                    2
            ).build()
            holder.calculatorDialog!!.updateForUser(
                    BaseApplication.getInstance().applicationComponent.userManager.user,
                    false
            )
        }
        holder.calculatorDialog!!.show()
    }
}
