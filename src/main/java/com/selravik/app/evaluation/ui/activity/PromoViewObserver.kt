/*
 * Adds the promo header view to promo_container when the flag is true; null or false is ignored,
 * and a non-empty container is left alone so repeated true values don't add the header twice.
 */
package com.selravik.app.evaluation.ui.activity

import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.selravik.app.R

class PromoViewObserver(val receiver: PostEvaluationActivity) : Observer<Boolean> {

    override fun onChanged(bool: Boolean?) {
        if (bool == true) {
            val frameLayout = receiver.findViewById<FrameLayout>(R.id.promo_container)
            if (frameLayout.childCount == 0) {
                receiver.findViewById<FrameLayout>(R.id.promo_container).addView(receiver.evaluationPromoVM.getHeaderView())
            }
        }
    }
}
