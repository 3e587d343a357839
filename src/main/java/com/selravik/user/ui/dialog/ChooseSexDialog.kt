/*
 * Shows a bottom sheet for picking man or woman, with a cancel option. The host sets manCallback
 * and womanCallback before showing it. onCreateDialog supplies a bottom_dialog-styled Dialog, and
 * onStart lays its window out at the bottom. Each choice runs its callback, if set, then
 * dismisses.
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
import com.selravik.app.R
import com.selravik.commonlib.ui.BaseDialogFragment

class ChooseSexDialog : BaseDialogFragment() {
    private var rootView: View? = null

    /**
     * If left null, a choice just closes the dialog; these fields are not restored if the fragment
     * is recreated.
     */
    var manCallback: (() -> Unit)? = null
    var womanCallback: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        rootView = inflater.inflate(R.layout.dialog_choose_sex, container, false)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        //设置底部弹出
        val window: Window = dialog!!.window!!
        // Applied in onStart, once the dialog window exists: full width, content height, dimmed at
        // 0.7 behind.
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
        requireView().findViewById<TextView>(R.id.tv_man).clickWithTrigger {
            manCallback?.invoke()
            // Dismisses even after the host's state is saved, where a plain dismiss would throw.
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_woman).clickWithTrigger {
            womanCallback?.invoke()
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).clickWithTrigger {
            dismissAllowingStateLoss()
        }
    }
}
