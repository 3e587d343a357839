/*
 * Exposes the activity's chooseSourceDialog field as a reference object: get reads it and throws
 * UninitializedPropertyAccessException when it is null, while owner, name and signature describe
 * the property, the last as its getter's JVM descriptor.
 */
package com.selravik.app.evaluation.ui.activity

import com.selravik.app.evaluation.dialog.ChooseSourceDialog
import kotlin.reflect.KDeclarationContainer

class ChooseSourceDialogReference(val receiver: PostEvaluationActivity) {

    fun get(): ChooseSourceDialog {
        return receiver.chooseSourceDialog
            ?: throw UninitializedPropertyAccessException("lateinit property chooseSourceDialog has not been initialized")
    }

    val owner: KDeclarationContainer
        get() = PostEvaluationActivity::class

    val name: String
        get() = "chooseSourceDialog"

    val signature: String
        get() = "getChooseSourceDialog()Lcom/selravik/app/evaluation/dialog/ChooseSourceDialog;"
}
