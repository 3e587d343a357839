/*
 * Handles a tap that offers a choice of image source: on first use it builds a ChooseSourceDialog,
 * wires its camera and album callbacks to the activity, and caches it on the activity so later
 * taps reuse the same dialog.
 */
package com.selravik.app.evaluation.ui.activity

import android.view.View
import com.selravik.app.evaluation.dialog.ChooseSourceDialog
import com.huantansheng.easyphotos.models.album.entity.Photo

class ChooseSourceClickHandler(val receiver: PostEvaluationActivity) : (View) -> Unit {

    override fun invoke(view: View) {
        if (receiver.chooseSourceDialog == null) {
            val chooseSourceDialog = ChooseSourceDialog()
            // Passes 0 to the camera when the first picked item's type contains "video", and 2
            // when it doesn't or nothing is picked yet.
            chooseSourceDialog.cameraCallback = {
                val containsVideo = if (!receiver.imageAdapter.data.isNullOrEmpty()) {
                    (receiver.imageAdapter.data[0] as Photo).type.contains("video")
                } else {
                    false
                }
                val i = if (containsVideo) 0 else 2
                CameraActivity.startCamera(receiver, i)
            }
            chooseSourceDialog.albumCallback = {
                receiver.launchPhotoPicker()
            }
            receiver.chooseSourceDialog = chooseSourceDialog
        }
        val chooseSourceDialog2 = receiver.chooseSourceDialog
            ?: throw UninitializedPropertyAccessException("lateinit property chooseSourceDialog has not been initialized")
        chooseSourceDialog2.show(receiver.supportFragmentManager, "choose_source")
    }
}
