/*
 * Sets whether the comment-gift marker shows on the fourth row (index 3) of the fragment's order
 * adapter, inside the supplied coroutine scope config.
 */
package com.selravik.user.ui

import com.selravik.extensions.requireSuccessData
import com.selravik.app.evaluation.api.EvaluationService
import com.selravik.config.ApiServiceProvider
import com.selravik.coroutines.CoroutineScopeConfig

internal class EvaluationBadgeRefresher(
    private val fragment: UserFragment
) : (CoroutineScopeConfig) -> Unit {
    override fun invoke(p1: CoroutineScopeConfig) = refreshCommentBadge(p1)

    private fun refreshCommentBadge(coroutinesScope: CoroutineScopeConfig) {
        coroutinesScope.setTryBlock {
            // Users for whom isMemberVersion1 is true never see the gift, and no request is made
            // for them.
            if (fragment.userManager!!.isMemberVersion1()) {
                fragment.myOrderAdapter!!.data[3].setShowCommentGift(false)
                fragment.myOrderAdapter!!.notifyItemChanged(3)
            } else {
                val response = ApiServiceProvider.getService(EvaluationService::class.java)
                    .fetchCommentState()
                val commentState = response.requireSuccessData()
                // The gift shows only when the fetched comment state is 0; any other value hides
                // it.
                fragment.myOrderAdapter!!.data[3].setShowCommentGift(commentState == 0)
                fragment.myOrderAdapter!!.notifyItemChanged(3)

            }
        }
        // Failures in the try block go to IgnoreErrorHandler, so an error before the adapter
        // update leaves row 3 as it was.
        coroutinesScope.setCatchBlock(false, IgnoreErrorHandler)
    }
}
