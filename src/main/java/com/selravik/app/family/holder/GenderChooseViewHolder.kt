/*
 * Shows a bottom-anchored dialog where the user picks one of two gender options or closes it.
 * Tapping an option highlights it, greys out the other and reports a fixed code (1 or 2) to the
 * matching listener. The dialog is built lazily in show() and its reference is cleared on
 * dismissal, so the next show() builds a fresh view. Listeners are read when a tap happens, so
 * they can be set at any time before that.
 */
package com.selravik.app.family.holder

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.growingio.android.sdk.autoburry.VdsAgent
import com.selravik.app.R
import com.selravik.commonlib.BaseApplication

/**
 * The display is captured once here so that show() can stretch the inflated view to the screen
 * width.
 */
class GenderChooseViewHolder(context: Context) {
    var context: Context
    var dialog: Dialog? = null
    var close_view: ImageView? = null
    var woman: TextView? = null
    var man: TextView? = null
    val display: Display
    private var onManClickListener: OnManClickListener? = null
    private var onWomanClickListener: OnWomanClickListener? = null

    init {
        this.context = context
        val windowManager =
            this.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        display = windowManager.defaultDisplay
    }

    fun setOnManClickListener(onManClickListener: OnManClickListener) {
        this.onManClickListener = onManClickListener
    }

    fun setOnWomanClickListener(onWomanClickListener: OnWomanClickListener) {
        this.onWomanClickListener = onWomanClickListener
    }


    /**
     * Does nothing while a dialog reference exists. Because the dismiss listener nulls that
     * reference, each call after a dismissal inflates the layout again and rewires every click
     * handler.
     */
    fun show() {
        if (dialog == null) {
            val view = LayoutInflater.from(context).inflate(
                R.layout.gender_choose_view_layout,
                null
            )
            close_view = view.findViewById(R.id.close_view)
            man = view.findViewById(R.id.man)
            woman = view.findViewById(R.id.woman)
            // The minimum width is set to the full display width so the sheet content is not
            // shrink-wrapped.
            view.minimumWidth = display.width
            dialog = Dialog(context, R.style.AlertDialogStyle)
            dialog?.setCancelable(false)
            dialog?.setCanceledOnTouchOutside(true)
            dialog?.setContentView(view)
            // The window is asserted non-null so that its gravity and layout params can be
            // changed. Combined with BOTTOM gravity, x = 0 and MATCH_PARENT width, the dialog sits
            // flush along the bottom edge.
            val dialogWindow: Window = dialog!!.window!!
            dialogWindow.setGravity(Gravity.BOTTOM)
            val lp: WindowManager.LayoutParams = dialogWindow.attributes
            lp.x = 0
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            dialogWindow.attributes = lp
            close_view!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    VdsAgent.onClick(this, v);
                    dismiss()
                }
            })
            // Choosing an option restyles both buttons but leaves the dialog open; only the close
            // view or an outside touch dismisses it.
            man!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    VdsAgent.onClick(this, v);
                    man!!.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.colorWhite));
                    man!!.setBackground(
                        BaseApplication.getInstance().getResources().getDrawable(R.drawable.shape_gradient_red_radius3)
                    )

                    woman!!.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.color_333333));
                    woman!!.setBackground(
                        BaseApplication.getInstance().getResources().getDrawable(R.drawable.shape_gray_radius_3)
                    )
                    // With no man listener set, the tap only restyles the buttons.
                    onManClickListener?.onSelected(1)
                }
            })
            // Mirrors the man handler with the roles swapped, and reports 2 instead of 1.
            woman!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    VdsAgent.onClick(this, v);
                    woman!!.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.colorWhite));

                    woman!!.setBackground(
                        BaseApplication.getInstance().getResources().getDrawable(R.drawable.shape_gradient_red_radius3)
                    )
                    man!!.setTextColor(
                        BaseApplication.getInstance().getResources().getColor(R.color.color_333333)
                    );
                    man!!.setBackground(
                        BaseApplication.getInstance().getResources().getDrawable(R.drawable.shape_gray_radius_3)
                    );
                    onWomanClickListener?.onSelected(2)
                }
            })
            // Clearing the field here is what lets show() rebuild the dialog. It runs for every
            // dismissal path, including the close button and outside touches.
            dialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface?) {
                    if (this@GenderChooseViewHolder.dialog != null) {
                        this@GenderChooseViewHolder.dialog = null
                    }
                }
            })
            dialog!!.show()
            VdsAgent.showDialog(dialog!!)
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden.
     */
    fun dismiss() {
        if (dialog != null && dialog?.isShowing!!) {
            dialog?.dismiss()
        }
    }

    /**
     * Each interface receives only its own constant, so a caller can tell the choices apart by
     * listener or by the value.
     */
    interface OnManClickListener {
        fun onSelected(type: Int)
    }

    interface OnWomanClickListener {
        fun onSelected(type: Int)
    }
}
