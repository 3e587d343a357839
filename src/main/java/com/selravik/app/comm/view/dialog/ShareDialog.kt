/*
 * Builds a full-width dialog anchored to the bottom of the screen, with two actions, share to
 * friend and poster, plus a cancel button. Each action passes the caller-assigned tag to a
 * ShareClickListener and then dismisses the dialog. tag is lateinit, so it must be assigned before
 * either action is tapped while a listener is set. Without a listener, the action taps do nothing
 * and the dialog stays open.
 */
package com.selravik.app.comm.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selravik.app.R

class ShareDialog {
    var context: Context
    var dialog: Dialog? = null
    var cancelView: TextView? = null
    var posterView: ConstraintLayout? = null
    var shareView: LinearLayout? = null
    lateinit var tag: String

    /**
     * The dialog is created once here; show and dismiss only toggle its visibility, so one
     * instance can be shown again after it closes.
     */
    constructor(context: Context) {
        this.context = context
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay
        val view = LayoutInflater.from(context).inflate(R.layout.share_dialog_layout, null)

        cancelView = view.findViewById(R.id.shareCancel)
        posterView = view.findViewById(R.id.sharePoster)
        shareView = view.findViewById(R.id.shareFriend)

        dialog = Dialog(context, R.style.AlertDialogStyle)
        dialog!!.setCancelable(false)

        dialog!!.setCanceledOnTouchOutside(true)

        dialog!!.setContentView(view)

        val dialogWindow = dialog!!.window!!
        dialogWindow.setGravity(Gravity.BOTTOM)

        val lp = dialogWindow.attributes
        lp.x = 0
        // MATCH_PARENT width combined with BOTTOM gravity makes the window span the screen from
        // edge to edge along the bottom.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow.attributes = lp

        cancelView?.setOnClickListener(View.OnClickListener {
            dismiss()
        })

        shareView?.setOnClickListener(View.OnClickListener {
            clickListener?.let {
                it.onShareClick(tag)
                dismiss()
            }
        })

        posterView?.setOnClickListener(View.OnClickListener {
            clickListener?.let {
                it.onPosterClick(tag)
                dismiss()
            }
        })
    }


    fun show() {
        if (dialog != null && !dialog!!.isShowing) {
            dialog!!.show()
        }
    }

    fun setClickListener(clickListener: ShareClickListener) {
        this.clickListener = clickListener
    }

    /**
     * Stays null until setClickListener is called; each later call replaces the previous listener.
     */
    private var clickListener: ShareClickListener? = null

    /**
     * Both callbacks receive the current value of the tag field at the moment of the tap.
     */
    interface ShareClickListener {
        fun onShareClick(tag: String)

        fun onPosterClick(tag: String)
    }

    fun dismiss(){
        if(dialog != null && dialog!!.isShowing){
            dialog!!.dismiss()
        }
    }
}
