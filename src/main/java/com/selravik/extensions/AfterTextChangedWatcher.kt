/*
 * Forwards the full text after every edit to a settable lambda; the other two TextWatcher
 * callbacks do nothing.
 */
package com.selravik.extensions

import android.text.Editable
import android.text.TextWatcher

class AfterTextChangedWatcher : TextWatcher {

    lateinit var action: (s: String) -> Unit

    override fun afterTextChanged(editable: Editable?) {
            // action must be assigned before the first edit. A null Editable arrives as the string
            // "null".
            action("$editable")
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
