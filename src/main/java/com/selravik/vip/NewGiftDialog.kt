/*
 * Shows a centred dialog that pulses its iv_to_open image. Clicking that image dismisses the
 * dialog and then calls dismissCallback. The pulse is an AnimatorSet built once on the first
 * onResume, cancelled in onPause and started again on every resume, so it runs only while the
 * dialog is resumed. onStart sets the window width to the screen width minus 40dp and dims the
 * background to 0.7. It also blocks dismissal by touches outside the dialog while still allowing
 * back-key cancel.
 */
package com.selravik.vip

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.bigkoo.convenientbanner.utils.ScreenUtil
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.commonlib.ui.BaseDialogFragment
import com.selravik.commonlib.utils.DpUtil
import kotlinx.android.synthetic.main.dialog_new_gift.*

/**
 * NewGiftDialog
 */
class NewGiftDialog : BaseDialogFragment() {

    // Set by the caller. Only the iv_to_open click path invokes it, and only after dismissal. A
    // back-key cancel closes the dialog without calling it.
    var dismissCallback: (() -> Unit)? = null

    private var contentView: View? = null
    // Stays null until the first onResume. It is kept so that later resumes reuse the same set
    // instead of building a new one.
    private var animatorSet: AnimatorSet? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity(), R.style.AlertDialogStyle)
    }

    @SuppressLint("ResourceType")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.run {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        contentView = inflater.inflate(R.layout.dialog_new_gift, container, false)
        return contentView
    }

    override fun onPause() {
        super.onPause()
        animatorSet?.apply {
            cancel()
        }
    }

    override fun onResume() {
        super.onResume()
        if (animatorSet == null) {
            animatorSet = AnimatorSet()
            // scaleX and scaleY each go from 1.0 to 0.8 in 600ms and back forever, so one full
            // pulse takes 1200ms. A null interpolator gives linear timing.
            val animX1 = ObjectAnimator.ofFloat(
                iv_to_open,
                "scaleX",
                1.0f,
                0.8f
            )?.apply {
                duration = 600
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.REVERSE
                interpolator = null
            }
            val animY1 = ObjectAnimator.ofFloat(
                iv_to_open,
                "scaleY",
                1.0f,
                0.8f
            )?.apply {
                duration = 600
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.REVERSE
                interpolator = null
            }
            animatorSet?.playTogether(
                animX1, animY1
            )
        }
        // Runs on every resume, including the first, so the pulse cancelled in onPause starts
        // again.
        animatorSet?.start()
    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window!!
        window.setGravity(Gravity.CENTER)
        val params = window.attributes
        params.dimAmount = 0.7f
        // The width is 40dp less than the value from ScreenUtil.getScreenWidth. At density 3.0 that is 120px.
        params.width = ScreenUtil.getScreenWidth(requireContext()) - DpUtil.dp2px(requireContext(), 40f)
        // Assigning the params back to the window is what applies the changed width and dim
        // amount.
        window.attributes = params
        dialog?.apply {
            // Back key may cancel the dialog, but taps outside it are ignored.
            isCancelable = true
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        iv_to_open.clickWithTrigger {
            // The dialog is dismissed before the callback runs. The state-loss variant avoids an
            // exception if the host state was already saved.
            dismissAllowingStateLoss()
            dismissCallback?.invoke()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
