/*
 * On any click, calls the held activity's submitComment; the clicked view is never read.
 */
package com.selravik.app.evaluation.ui.activity

import android.view.View

class OpenMemberSubmitClickListener(
    private val activity: PostEvaluationActivity
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // 提交的逻辑
        activity.submitComment()

    }

}
