/*
 * A network observer that, on success, passes the user's mobile number to the activity's invoice
 * dialog. That dialog must already exist, or the !! throws.
 */
package com.selravik.app.settlement

import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.user.User

class UserInfoObserver(
        private val activity: SettlementActivity
) : HGDefaultObserver<User>() {
    override fun onSuccess(user: User) {
        activity.invoiceDialog!!.setPhone(user.mobile)
    }
}
