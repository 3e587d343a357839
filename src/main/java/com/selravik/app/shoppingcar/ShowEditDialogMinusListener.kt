/*
 * Lowers the number in an edit text by one on click, never going below 1, and moves the cursor to
 * the end.
 */
package com.selravik.app.shoppingcar

import android.text.TextUtils
import android.view.View
import android.widget.EditText

class ShowEditDialogMinusListener(private val editText: EditText) : View.OnClickListener {
    
    override fun onClick(v: View) {
        if (editText.text.toString().isNotBlank() && TextUtils.isDigitsOnly(
                                              editText.text.toString())) {
            val num = (editText.text.toString().toLongOrNull() ?: return) - 1
            // Starting from "1" gives 0, which fails this check, so the text stays "1".
            if (num > 0) {
                editText.setText(num.toString())
                editText.setSelection(editText.text.length)
            }
        }
    }
}
