/*
 * Caps the combined text length of the editors inside one LinearLayout: the main evaluation
 * EditText plus any LabelEvaluation views added later. Each editor gets a TextWatcher that calls
 * enforceMaxLength after every change. That method sums the lengths of all the container's direct
 * children and trims the excess from the end of the Editable that just changed. contentLength is
 * shared state, and it is rebuilt from zero on each call.
 */
package com.selravik.app.evaluation.widget

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.widget.EditText
import android.widget.LinearLayout
import com.selravik.app.R

class EditController(var editContainer: LinearLayout, val maxLength: Int = 500) {
    var contentLength = 0

    var etEvaluation: EditText = editContainer.findViewById(R.id.et_evaluation)

    init {
        etEvaluation.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let { enforceMaxLength(this@EditController, it) }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * The view is attached before setLabel, and setLabel is called before listeners are added.
     * That way the label placeholder is inserted without triggering the length check.
     */
    fun addLabelEvaluationView(labelEvaluationView: LabelEvaluation, label: String) {
        editContainer.addView(labelEvaluationView)
        labelEvaluationView.attached = true
        labelEvaluationView.setLabel(label)
        labelEvaluationView.etEvaluation.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let { enforceMaxLength(this@EditController, it) }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        labelEvaluationView.etEvaluation.setOnKeyListener { view, keyCode, event ->
            view as EditText
            if (event.action == KeyEvent.ACTION_DOWN) {
                // Index 0 holds the one-character label span, so a delete with the cursor at 1 is
                // consumed to keep the label from being erased.
                if (event.keyCode == KeyEvent.KEYCODE_DEL && view.selectionStart == 1) {
                    // 禁止删除
                    return@setOnKeyListener true
                }
            }
            false
        }
    }


    companion object {
        /**
         * Children are counted only if they are direct children of editContainer. A
         * LabelEvaluation counts its text minus the label placeholder character.
         */
        fun enforceMaxLength(editController: EditController, editable: Editable) {
            editController.contentLength = 0
            for (index in editController.editContainer.childCount - 1 downTo 0) {
                val view = editController.editContainer.getChildAt(index)
                if (view is LabelEvaluation) {
                    editController.contentLength += view.getContentLength()
                } else if (view is EditText) {
                    editController.contentLength += view.editableText.length
                }
            }
            try {
                if (editController.contentLength > editController.maxLength) {
                    // Only the excess is cut from the end of the edited text. With max 500, a
                    // total of 510 and an edited length of 30, the range 20..30 is deleted. The
                    // deletion fires afterTextChanged again, but the total is then 500, so nothing
                    // more is cut. If the excess exceeds this text, the start is clamped to 0 and
                    // the whole text is cleared.
                    editable.delete(
                        (editable.length - (editController.contentLength - editController.maxLength)).coerceAtLeast(0),
                        editable.length
                    )
                }
            } catch (e: Exception) {
            }
        }
    }
}
