/*
 * Shows a full-screen, non-cancelable prize dialog that fills a name and an image from prize, and
 * on a tap of the look button dismisses itself and then runs onHitCallback. Both public properties
 * are read only when the view is created, so a caller sets them before showing the fragment. A
 * null prize leaves the name blank and loads an empty URL with the placeholder.
 */
package com.selravik.app.comm.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.app.comm.view.pan.dto.PrizesDTO
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.ui.BaseDialogFragment

/**
 * 转盘中奖弹窗
 */
public final class LuckPanHitDialog : BaseDialogFragment() {
    private var dialogView: View? = null

    /**
     * Runs right after dismissal is requested from the look button; when null, tapping only closes
     * the dialog.
     */
    public var onHitCallback: (() -> Unit)? = null
    public var prize:PrizesDTO?= null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity(), R.style.AlertDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Requested before the inflated view becomes the dialog content, so the window gets no
        // title bar.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogView = inflater.inflate(R.layout.dialog_luck_pan_hit, container, false)

        return dialogView
    }

    override fun onStart() {
        super.onStart()
        val dialog = this.dialog!!

        val window = dialog.window!!
        window.setGravity(Gravity.CENTER)
        val layoutParams = window.attributes

        // Dims the background to 70%, takes the full screen width in pixels and fills the parent's
        // height, so the dialog covers the screen.
        layoutParams.dimAmount = 0.7f
        layoutParams.width = requireActivity().resources.displayMetrics.widthPixels
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT

        window.attributes = layoutParams

        this.dialog?.run {
            // Back presses and outside touches are both ignored, which leaves the look button as
            // the only way shown to close it.
            this@LuckPanHitDialog.isCancelable = false
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.luckPanHitName).text = prize?.name?:""

        val options = ImageLoaderOptions.Builder(requireView().findViewById(R.id.luckPanHitImage), prize?.imgUrl?:"")
                .setPlaceholder(R.drawable.placeholder)
                .build()
        HGImageLoaderManager.load(options)

        // 点击查看：关闭弹窗并回调
        requireView().findViewById<ImageView>(R.id.luckPanHitLook).clickWithTrigger { _: ImageView ->
            dismissAllowingStateLoss()
            // Dismissing with state loss allowed avoids an exception if the tap comes after state
            // is saved.
            onHitCallback?.invoke()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
