/*
 * Fills the label area when the label list arrives: for each LabelDTO it adds a LabelView to the
 * flow_labels layout and registers a matching LabelEvaluation view with the activity's edit
 * controller under the label's name.
 */
package com.selravik.app.evaluation.ui.activity

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.growingio.android.sdk.autoburry.VdsAgent
import com.selravik.app.R
import com.selravik.app.evaluation.dto.request.LabelDTO
import com.selravik.app.evaluation.widget.LabelEvaluation
import com.selravik.app.evaluation.widget.LabelView
import com.selravik.commonlib.utils.ViewUtil
import com.selravik.commonlib.view.FlowLayout

class LabelListObserver(val receiver: PostEvaluationActivity) : Observer<List<LabelDTO>> {

    override fun onChanged(list: List<LabelDTO>?) {
        if (!list.isNullOrEmpty()) {
            // Views are appended to whatever the layout and controller already hold, so each
            // non-empty emission adds another full set.
            for (labelDTO in list!!) {
                val labelView = LabelView(receiver)
                labelView.setLabel(labelDTO)
                // Margins are 10dp left and top.
                val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.setMargins(ViewUtil.dpToPx(receiver, 10.0f), ViewUtil.dpToPx(receiver, 10.0f), 0, 0)
                receiver.findViewById<FlowLayout>(R.id.flow_labels).addView(labelView, layoutParams)
                val labelEvaluation = LabelEvaluation(receiver)
                val editController = receiver.editController
                // A null labelName registers under the empty string.
                val str = labelDTO.labelName ?: ""
                editController.addLabelEvaluationView(labelEvaluation, str)
            }
            // Returning here keeps the divider visible whenever labels exist.
            return
        }
        // Null or empty list hides the label divider.
        val view: View = receiver.findViewById(R.id.line_label)
        view.visibility = View.GONE
        // Reports the visibility change to VdsAgent after it is applied.
        VdsAgent.onSetViewVisibility(view, View.GONE)
    }
}
