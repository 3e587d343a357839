package com.selravik.common.action

import com.selravik.commonlib.ui.BaseAppCompatActivity

/**
 * Abstract action parser
 */
interface IActionHandler {
    /**
     * Handles an action
     * @param ctx
     */
    fun handle(ctx: BaseAppCompatActivity)
}
