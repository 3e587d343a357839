/*
 * Reacts to the post result: loading is dismissed on every result, a failure does nothing more,
 * and a success either shows a coupon dialog first or goes straight to showPan(false).
 */
package com.selravik.app.evaluation.ui.activity

import androidx.lifecycle.Observer
import com.selravik.app.evaluation.dialog.PostSuccessDialog

class PostResultObserver(val receiver: PostEvaluationActivity) : Observer<Result<Boolean>> {

    override fun onChanged(result: Result<Boolean>) {
        receiver.dismissLoading()
        if (result.isSuccess) {
            // With forceSubmit set, the dialog shows the promo config's coupon image and
            // confirming calls showPan(true); a null config makes !! throw.
            if (receiver.forceSubmit) {
                val postSuccessDialog = PostSuccessDialog()
                val promoConfig = receiver.evaluationPromoVM.getPromoConfig()!!
                postSuccessDialog.imageUrl = promoConfig.couponImg
                postSuccessDialog.confirmCallback = {
                    receiver.showPan(true)
                }
                postSuccessDialog.show(receiver.supportFragmentManager, "post_success")
            } else {
                receiver.showPan(false)
            }
        }
    }
}
