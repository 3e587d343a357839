/*
 * Shows a bottom sheet with camera, album, an optional text-post choice and cancel. The host sets
 * the callbacks and postTextVisible before showing it. onCreateDialog supplies a Dialog with the
 * bottom_dialog style. onStart then lays its window out at the bottom. onViewCreated wires each
 * option to run its callback and then dismiss.
 */
package com.selravik.user.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.commonlib.ui.BaseDialogFragment

class ChooseDialog : BaseDialogFragment() {
    private var rootView: View? = null

    /**
     * Read only in onViewCreated, so setting it after the view exists does not show or hide the
     * post-text row.
     */
    var postTextVisible = false
    /**
     * Callbacks are plain fields and are not restored when the fragment is recreated, so there
     * they are null and each button only dismisses.
     */
    var cameraCallback: (() -> Unit)? = null
    var albumCallback: (() -> Unit)? = null
    var postTextCallback: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        rootView = inflater.inflate(R.layout.dialog_choose, container, false)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        //设置底部弹出
        val window: Window = dialog!!.window!!
        // Layout is applied in onStart, once the dialog window exists: full width, content height
        // and 0.7 dim give a sheet over a darkened screen.
        window.setGravity(Gravity.BOTTOM)
        val wlp = window.attributes
        wlp.dimAmount = 0.7f
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = wlp

        if (dialog != null) {
            isCancelable = false
            dialog?.setCanceledOnTouchOutside(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity(), R.style.bottom_dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 设置点击事件
        requireView().findViewById<TextView>(R.id.tv_camera).clickWithTrigger {
            cameraCallback?.invoke()
            // Dismisses even after the host's state has been saved.
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_album).clickWithTrigger {
            albumCallback?.invoke()
            dismissAllowingStateLoss()
        }
        // 设置显隐
        requireView().findViewById<View>(R.id.line_post_text).setVisible(postTextVisible)
        requireView().findViewById<TextView>(R.id.tv_post_text).setVisible(postTextVisible)
        requireView().findViewById<TextView>(R.id.tv_post_text).clickWithTrigger {
            postTextCallback?.invoke()
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).clickWithTrigger {
            dismissAllowingStateLoss()
        }
    }
}
