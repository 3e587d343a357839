/*
 * Shows a centered free-card dialog that back presses and outside taps cannot close.
 * onCreateDialog supplies a styled Dialog, and onCreateView inflates the layout into rootView.
 * onStart then sizes and dims the window, and onViewCreated wires the confirm button to dismiss
 * the dialog and then fire the optional callback.
 */
package com.selravik.home.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.commonlib.ui.BaseDialogFragment
import com.selravik.commonlib.utils.DpUtil

class FreeCardDialog : BaseDialogFragment() {

    private var rootView: View? = null

    /**
     * Invoked after the confirm button dismisses the dialog. If it is null, confirm only
     * dismisses.
     */
    private var dismissCallback: (() -> Unit)? = null

    fun setDismissCallback(onDismiss: (() -> Unit)?) {
        dismissCallback = onDismiss
    }

    fun getDismissCallback(): (() -> Unit)? {
        return dismissCallback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity(), R.style.AlertDialogStyle)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Requested before the layout is inflated, because a window feature has to be set before
        // the dialog's content is added.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        rootView = inflater.inflate(R.layout.dialog_free_card, container, false)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Window attributes are set in onStart because the dialog window exists by then. Width
        // comes from DpUtil.dp2px applied to 270f, and height wraps the content.
        dialog!!.window.let {
            it!!.setGravity(Gravity.CENTER)
            val params = it.attributes
            // dimAmount runs from 0 to 1 and sets how strongly the activity behind the dialog is
            // darkened.
            params.dimAmount = 0.7f
            params.width = DpUtil.dp2px(context!!, 270f)
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = params
        }
        dialog?.let {
            // Both flags are off, so the back key and taps outside the dialog leave it open.
            this.isCancelable = false
            it.setCanceledOnTouchOutside(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView?.findViewById<Button>(R.id.btn_confirm)?.let { button ->
            button.clickWithTrigger { _: Button ->
                dismissAllowingStateLoss()
                // Dismissal is requested first and the callback runs afterwards.
                // dismissAllowingStateLoss lets the click work even after the fragment's state has
                // been saved.
                getDismissCallback()?.invoke()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
