/*
 * Shows a bottom sheet with camera, album, optional post-text and cancel choices, each forwarding
 * to a caller-supplied callback. The caller sets the callbacks and postTextVisible before showing
 * the dialog. onViewCreated reads them once, so a later change to postTextVisible does not reach a
 * view that is already built. Each choice runs its callback first and then dismisses, allowing
 * state loss.
 */
package com.selravik.app.evaluation.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.commonlib.ui.BaseDialogFragment
import kotlinx.android.synthetic.main.dialog_choose_source.*

class ChooseSourceDialog : BaseDialogFragment() {

    private var rootView: View? = null

    // A null callback is skipped by the safe call, so tapping that choice just closes the dialog.
    var cameraCallback: (() -> Unit)? = null

    var albumCallback: (() -> Unit)? = null

    var postTextCallback: (() -> Unit)? = null

    var postTextVisible: Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity(), R.style.bottom_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        rootView = inflater.inflate(R.layout.dialog_choose_source, container, false)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // The double !! throws if the dialog or its window is missing; onCreateDialog always
        // supplies a dialog before onStart runs.
        val win: Window = dialog!!.window!!
        win.setGravity(Gravity.BOTTOM)
        val lp: WindowManager.LayoutParams = win.attributes
        lp.dimAmount = 0.7f
        // The sheet spans the full width at the bottom, takes its height from its content, and
        // dims the screen behind it by 0.7.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        win.attributes = lp

        dialog?.run {
            isCancelable = false
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tv_camera.clickWithTrigger {
            cameraCallback?.invoke()
            dismissAllowingStateLoss()
        }
        tv_album.clickWithTrigger {
            albumCallback?.invoke()
            dismissAllowingStateLoss()
        }
        // Both the divider and the text row follow the flag, so hiding the option leaves no stray
        // line.
        line_post_text.setVisible(postTextVisible)
        tv_post_text.setVisible(postTextVisible)
        tv_post_text.clickWithTrigger {
            postTextCallback?.invoke()
            dismissAllowingStateLoss()
        }
        tv_cancel.clickWithTrigger {
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
