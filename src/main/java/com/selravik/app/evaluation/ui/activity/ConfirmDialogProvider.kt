/*
 * Builds the confirmation dialog shown before leaving the post screen; confirming finishes the
 * activity, dropping the unsaved post content as the message warns.
 */
package com.selravik.app.evaluation.ui.activity

import com.selravik.app.evaluation.dialog.ConfirmDialog

class ConfirmDialogProvider(val receiver: PostEvaluationActivity) : () -> ConfirmDialog {

    override fun invoke(): ConfirmDialog {
        val confirmDialog = ConfirmDialog()
        confirmDialog.message = ("返回后，晒单内容不会被保存\n确认继续么？")
        confirmDialog.confirmCallback = {
            receiver.finish()
        }
        return confirmDialog
    }
}
