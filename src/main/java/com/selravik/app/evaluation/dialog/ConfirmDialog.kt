/*
 * Shows a centered confirmation prompt with a message, a cancel button and a confirm button, all
 * styled in code with rounded GradientDrawable backgrounds. The caller sets message and
 * confirmCallback before showing, and onViewCreated copies the message into the view once. onStart
 * sizes the window to a fraction of the screen width. The confirm path dismisses first and then
 * runs the callback, while cancel only dismisses.
 */
package com.selravik.app.evaluation.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.ui.BaseDialogFragment
import com.selravik.commonlib.utils.DpUtil
import kotlinx.android.synthetic.main.dialog_confirm.*

class ConfirmDialog : BaseDialogFragment() {

    private var rootView: View? = null
    var confirmCallback: (() -> Unit)? = null
    var message: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity(), R.style.AlertDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        rootView = inflater.inflate(R.layout.dialog_confirm, container, false)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        val win: Window = dialog!!.window!!
        win.setGravity(Gravity.CENTER)
        val lp: WindowManager.LayoutParams = win.attributes
        lp.dimAmount = 0.7f
        // Width is 78% of the screen width, truncated: a 1080 px wide screen gives 842.4, which is
        // stored as 842.
        lp.width = (requireContext().resources.displayMetrics.widthPixels * 0.78f).toInt()
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        win.attributes = lp

        dialog?.run {
            isCancelable = false
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        txt_msg.text = message
        //背景
        val radius = DpUtil.dp2px(BaseApplication.instance, 12f)
        val bg = GradientDrawable()
        bg.shape = GradientDrawable.RECTANGLE
        bg.setColor(Color.WHITE)
        // A zero-width stroke draws no border around the card.
        bg.setStroke(0, 0)
        // cornerRadii takes eight values, an x and a y radius for each of the four corners, so
        // repeating one value rounds every corner evenly.
        bg.cornerRadii = floatArrayOf(
            radius.toFloat(), radius.toFloat(), radius.toFloat(),
            radius.toFloat(), radius.toFloat(), radius.toFloat(),
            radius.toFloat(), radius.toFloat()
        )

        // Replaces the background of the inflated root with the rounded white card.
        rootView?.background = bg

        val byRadius = DpUtil.dp2px(BaseApplication.instance, 15f)
        val borderWidth = DpUtil.dp2px(BaseApplication.instance, 1f)
        val borderColor = ContextCompat.getColor(requireContext(), R.color.theme_color)
        val backgroundColor = Color.WHITE
        val cancelBackgroundDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(backgroundColor)
        }
        // borderWidth comes from a 1 dp conversion; at 0, setStroke would draw no visible outline.
        if (borderWidth >= 0) {
            cancelBackgroundDrawable.setStroke(borderWidth, borderColor)
        }
        val byRadiusFloat = byRadius.toFloat()
        cancelBackgroundDrawable.cornerRadii =
            floatArrayOf(
                byRadiusFloat,
                byRadiusFloat,
                byRadiusFloat,
                byRadiusFloat,
                byRadiusFloat,
                byRadiusFloat,
                byRadiusFloat,
                byRadiusFloat
            )
        // The cancel button gets a white fill with a theme-colored outline and 15 dp corners.
        tv_cancel.background = cancelBackgroundDrawable

        val startColor = Color.parseColor("#ffd80d0d")
        val endColor = Color.parseColor("#fff46956")
        // The confirm button uses a two-color gradient running top to bottom, with the same 15 dp
        // corners as cancel and no outline.
        val confirmBackgroundDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(startColor, endColor)
        ).apply {
            shape = GradientDrawable.RECTANGLE
            setStroke(0, Color.TRANSPARENT) // 确保没有边框
            cornerRadii = floatArrayOf(
                byRadiusFloat,
                byRadiusFloat,
                byRadiusFloat,
                byRadiusFloat,
                byRadiusFloat,
                byRadiusFloat,
                byRadiusFloat,
                byRadiusFloat
            )
        }
        tv_confirm.background = confirmBackgroundDrawable

        // Cancel uses a plain click listener and only dismisses; it never calls confirmCallback.
        tv_cancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
        tv_confirm.clickWithTrigger {
            dismissAllowingStateLoss()
            confirmCallback?.invoke()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
