/*
 * Shows a modal success dialog after a code is redeemed. build() must run first: it inflates the
 * layout, keeps references to the text views and the OK button, sets up the window, and returns
 * this for chaining. After that, setContent fills the tip and picks a reward-location line by
 * type, and show and dismiss act only when the visibility would change. Before build, every view
 * field is null, so setContent and show do nothing.
 */
package com.selravik.app.comm.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import com.selravik.app.R
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.utils.DpUtil

/**
 * 兑换码成功dialog
 */
class ChangeCodeSuccessDialog(var context: Context) {

    val display : Display
    var dialog: Dialog? = null
    var okButton: TextView? = null
    var tipText: TextView? = null
    var pathText: TextView? = null

    init {
        var winManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        display = winManager.defaultDisplay
    }

    fun build(): ChangeCodeSuccessDialog {
        val view = LayoutInflater.from(context).inflate(R.layout.exchange_code_success_dialog, null)
        tipText = view.findViewById(R.id.openSuccessTip)
        pathText = view.findViewById(R.id.openSuccessPath)
        // For example, a 1080px-wide screen at density 3 gives a minimum width of 1080 - 300 =
        // 780px.
        view.minimumWidth = display.width - DpUtil.dp2px(context, 100f)
        okButton = view.findViewById(R.id.ok)
        dialog = Dialog(context, R.style.OpenSuccessDialogStyle)
        // Neither the back key nor an outside tap closes the dialog, so the OK button is the only
        // way to close it.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setContentView(view)
        // Throws if the dialog has no window.
        val window = dialog?.window!!
        val lp = window.getAttributes()
        lp.dimAmount = 0.7f
        // With centered gravity, a negative y lifts the dialog 50dp above the screen center.
        lp.y = DpUtil.dp2px(context, -50f)
        window.setAttributes(lp)
        window.setGravity(Gravity.CENTER)
        okButton?.setOnClickListener {
            dismiss()
        }
        return this
    }

    fun dismiss() {
        // The !! on isShowing is reached only after the null check has passed.
        if (dialog != null && dialog?.isShowing!!) {
            dialog?.dismiss()
        }
    }

    fun show() {
        if (dialog != null && !dialog?.isShowing!!) {
            dialog?.show()
        }
    }

    fun setContent(des: String, type: Long) {
        try {
            tipText?.text = des
            // Type 1 points to the family account balance, type 4 to the family red packet, and
            // any other value to the generic "my" page.
            if (type == 1L) {
                pathText?.text = "（奖励详情在APP-我的-家庭账户余额）";
            } else {
                if (type == 4L) {
                    pathText?.text = "（奖励详情在APP-我的-家庭红包）";
                } else {
                    pathText?.text = "（奖励详情在APP-我的）";
                }
            }
        } catch (e: Exception) {
            // Failures are logged under the class tag and are not rethrown.
            HGLog.error("ChangeCodeSuccessDialog", e.message)
        }
    }
}
