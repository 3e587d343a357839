/*
 * Shows a fixed-width centered dialog after a successful post, with an optional image and a single
 * confirm button. The caller sets imageUrl and confirmCallback before showing, and onViewCreated
 * reads them once. onStart turns off both back-press and outside-touch dismissal. That leaves the
 * button, which dismisses and then runs the callback, as the way to close the dialog.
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
import android.widget.Button
import android.widget.ImageView
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.ui.BaseDialogFragment
import com.selravik.commonlib.utils.DpUtil

class PostSuccessDialog : BaseDialogFragment() {

    private var rootView: View? = null
    var confirmCallback: (() -> Unit)? = null
    var imageUrl: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity(), R.style.AlertDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        rootView = inflater.inflate(R.layout.dialog_post_success, container, false)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        val win: Window = dialog!!.window!!
        win.setGravity(Gravity.CENTER)
        val lp: WindowManager.LayoutParams = win.attributes
        lp.dimAmount = 0.7f
        // 270 dp is converted to pixels, so the width keeps the same physical size across
        // densities; context!! throws if the fragment is detached.
        lp.width = DpUtil.dp2px(context!!, 270f)
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        win.attributes = lp

        dialog?.run {
            isCancelable = false
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Because findViewById is reached through safe calls, a layout without these ids gets no
        // click handling or image, and no error is raised.
        rootView?.findViewById<Button>(R.id.btn_confirm)?.let { button ->
            button.clickWithTrigger {
                dismissAllowingStateLoss()
                confirmCallback?.invoke()
            }
        }

        rootView?.findViewById<ImageView>(R.id.iv_post_success)?.apply {
            // A null imageUrl skips loading and leaves whatever the layout already shows in the
            // ImageView.
            imageUrl?.let {
                HGImageLoaderManager.load(
                    ImageLoaderOptions.Builder(this, it).build()
                )
            }
        }


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
