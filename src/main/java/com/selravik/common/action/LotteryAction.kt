/*
 * Opens the action's path through ARouter, passing every params entry as a string extra, with the
 * action's context.
 */
package com.selravik.common.action

import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.commonlib.action.BaseAction

class LotteryAction: BaseAction() {
    override fun onExecute() {
        val postcard = ARouter.getInstance().build(path)
        params.keys.forEach { key ->
            postcard.withString(key, params[key])
        }
        postcard.navigation(context)
    }

}
