/*
 * Dismisses the dialog it was built with whenever the attached view is clicked.
 */
package com.selravik.app.shoppingcar

import android.app.Dialog
import android.view.View

class ShowEditDialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
    
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
