/*
 * Forwards a tap on an image item to the activity's previewImage with the item position, ignoring
 * the adapter and view arguments.
 */
package com.selravik.app.evaluation.ui.activity

import android.view.View
import com.selravik.app.evaluation.adapter.ChooseImageAdapter

class PreviewImageClickHandler(val receiver: PostEvaluationActivity) : (ChooseImageAdapter, View, Int) -> Unit {

    override fun invoke(chooseImageAdapter: ChooseImageAdapter, view: View, i: Int) {
        receiver.previewImage(i)
    }
}
