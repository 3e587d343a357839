/*
 * On any click, calls the held activity's submitComment without reading which view was clicked.
 */
package com.selravik.app.evaluation.ui.activity

import android.view.View

class MissConditionClickListener(
    private val activity: PostEvaluationActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.submitComment()
    }
}
