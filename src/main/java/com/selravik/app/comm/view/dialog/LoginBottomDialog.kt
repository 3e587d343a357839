/*
 * Builds a full-width login sheet pinned to the bottom of the screen, with a phone-login option
 * and a cancel option. Everything is created in init, so show can be called right after
 * construction. The caller registers a PhoneLoginClickListener to be told about phone-login taps.
 * Cancel and an outside tap both close the sheet.
 */
package com.selravik.app.comm.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.selravik.app.R

/**
 * 底部登录弹窗
 */
class LoginBottomDialog(var context: Context) {
    private var dialog: Dialog? = null
    private var cancelView: TextView? = null
    private var phoneLoginView: TextView? = null
    private var contentView: View? = null
    /**
     * While this is unset, tapping phone login does nothing at all and does not close the sheet.
     */
    private var phoneLoginClickListener: PhoneLoginClickListener? = null

    init {
        val display =
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        contentView = LayoutInflater.from(context).inflate(R.layout.login_bottom_dialog_layout, null)
        phoneLoginView = contentView?.findViewById(R.id.loginWithPhone)
        cancelView = contentView?.findViewById(R.id.loginWithCancel)
        dialog = Dialog(context, R.style.AlertDialogStyle)
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.setContentView(contentView!!)
        val window = dialog!!.window!!
        // Bottom gravity together with MATCH_PARENT width and WRAP_CONTENT height makes the sheet
        // span the screen width and size itself to its content.
        window.setGravity(Gravity.BOTTOM)
        val lp = window.attributes
        lp.x = 0
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
        phoneLoginView?.setOnClickListener {
            if (phoneLoginClickListener != null) {
                // The callback runs before the sheet is dismissed.
                phoneLoginClickListener?.onPhoneLoginClick()
                dismiss()
            }
        }
        cancelView?.setOnClickListener {
            dismiss()
        }
    }

    interface PhoneLoginClickListener {
        fun onPhoneLoginClick()
    }

    fun setPhoneLoginClickListener(phoneLoginClickListener: PhoneLoginClickListener) {
        this.phoneLoginClickListener = phoneLoginClickListener
    }

    fun show() {
        // Calling show on a sheet that is already showing does nothing.
        if (dialog != null && !dialog!!.isShowing) {
            dialog!!.show()
        }
    }

    fun dismiss() {
        // Calling dismiss on a sheet that is already hidden does nothing.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }
}
