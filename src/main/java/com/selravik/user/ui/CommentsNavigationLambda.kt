/*
 * Function object that ignores the ConstraintLayout it receives and opens the my-comments page
 * route. INSTANCE is a shared instance that callers can reuse.
 */
package com.selravik.user.ui

import androidx.constraintlayout.widget.ConstraintLayout
import app.text.CommonUtils

/**
 * 我的评价
 *
 */
class CommentsNavigationLambda : (ConstraintLayout) -> Unit {
    override operator fun invoke(it: ConstraintLayout) {
        invoke()
    }

    fun invoke() {
        CommonUtils.navigateToRoute("/pages/my/comments")
    }

    companion object {
        @JvmField
        val INSTANCE = CommentsNavigationLambda()
    }

}
