/*
 * A click listener that closes the settlement screen by finishing its activity.
 */
package com.selravik.app.settlement

import android.view.View

class GoBackDialogListener(private val activity: SettlementActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
