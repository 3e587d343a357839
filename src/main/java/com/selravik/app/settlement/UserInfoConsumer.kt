/*
 * An RxJava consumer that saves each received user through the settlement activity's user manager.
 * It throws if that manager is null.
 */
package com.selravik.app.settlement

import com.selravik.commonlib.user.User
import io.reactivex.functions.Consumer

class UserInfoConsumer(
        private val activity: SettlementActivity
) : Consumer<User> {
    override fun accept(user: User) {
        activity.userManager!!.saveUser(user)
    }
}
