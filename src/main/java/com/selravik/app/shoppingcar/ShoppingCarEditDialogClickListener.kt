/*
 * Adds one to the whole number in the given EditText and leaves blank or non-digit text unchanged.
 */
package com.selravik.app.shoppingcar

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

class ShoppingCarEditDialogClickListener(private val editText: EditText) : View.OnClickListener {

    @Instrumented
    override fun onClick(v: View?) {
        VdsAgent.onClick(this, v)
        //商品数量加一
        if (editText.text.toString().isNotBlank() && TextUtils.isDigitsOnly(editText.text.toString())) {
            // A digit string too long for a Long parses to null and the click is ignored, while
            // "9" becomes "10".
            val tmpNum = (editText.text.toString().toLongOrNull() ?: return) + 1
            editText.setText(tmpNum.toString())
            // Moves the cursor to the end of the new number.
            editText.setSelection(editText.text.length)
        }
    }

}
