package com.selravik.app.evaluation.ui.activity

import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.selravik.app.R

class PromoViewObserver(val receiver: PostEvaluationActivity) : Observer<Boolean> {

    override fun onChanged(bool: Boolean?) {
        if (bool == true) {
            val frameLayout = receiver.findCachedViewById(R.id.promo_container) as FrameLayout
            // Guards against adding the promo view again on repeated true emissions; false or null
            // does nothing.
            if (frameLayout.childCount == 0) {
                (receiver.findCachedViewById(R.id.promo_container) as FrameLayout).addView(receiver.evaluationPromoVM2.promoView())
            }
        }
    }
}
