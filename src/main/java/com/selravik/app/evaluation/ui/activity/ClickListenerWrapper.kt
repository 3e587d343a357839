/*
 * Adapts a Kotlin function to View.OnClickListener, reporting each click to VdsAgent before
 * running the wrapped block with the clicked view.
 */
package com.selravik.app.evaluation.ui.activity

import android.view.View
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

class ClickListenerWrapper(val block: (View) -> Unit) : View.OnClickListener {

    @Instrumented
    override fun onClick(view: View) {
        VdsAgent.onClick(this, view)
        block.invoke(view)
    }
}
