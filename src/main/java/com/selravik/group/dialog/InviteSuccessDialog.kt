/*
 * Shows a centered, cancelable invitation prompt with a close icon and an invite button.
 * onCreateView drops the title bar and inflates the layout. onStart then dims the background and
 * sizes the window, and onViewCreated wires the two buttons. Callers set inviteCallback before
 * showing. View lookups go through a small id cache that onDestroyView empties, so a recreated
 * view is looked up afresh.
 */
package com.selravik.group.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.bigkoo.convenientbanner.utils.ScreenUtil
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.commonlib.ui.BaseDialogFragment
import com.selravik.commonlib.utils.DpUtil

/**
 * 拼团跳转到分享的弹框
 */
class InviteSuccessDialog : BaseDialogFragment() {

    private var rootView: View? = null

    /**
     * 分享点击回调
     */
    var inviteCallback: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity(), R.style.AlertDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The title feature has to be requested before the dialog gets its content view;
        // requesting a window feature afterwards throws.
        dialog?.let {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        rootView = inflater.inflate(R.layout.dialog_invite_success, container, false)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        dialog!!.window!!.let {
            val params = it.getAttributes()
            it.setGravity(Gravity.CENTER)
            params.dimAmount = 0.7f
            // Screen width minus 105dp. For example, 1080 px at density 3.0 gives 1080 − 315 = 765
            // px.
            params.width =
                ScreenUtil.getScreenWidth(requireContext()) - DpUtil.dp2px(requireContext(), 105f)
            it.setAttributes(params)
        }
        if (dialog != null) {
            setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findCachedView<ImageView>(R.id.iv_close)!!.clickWithTrigger {
            dismissAllowingStateLoss()
        }
        // Both handlers dismiss first; the invite handler then runs the callback, which may be
        // null, in which case nothing further happens.
        findCachedView<TextView>(R.id.tv_invite)!!.clickWithTrigger {
            dismissAllowingStateLoss()
            this.inviteCallback?.invoke()
        }
    }

    private var cachedViews: HashMap<Int, View?>? = null

    /**
     * The first lookup of an id calls findViewById on the current view and stores the result.
     * While the fragment has no view it returns null without storing anything. getOrPut treats a
     * stored null as absent, so an id that finds nothing is looked up again next time.
     */
    private fun <T : View> findCachedView(id: Int): T? {
        val views = cachedViews ?: HashMap<Int, View?>().also { cachedViews = it }
        return views.getOrPut(id) { (view ?: return null).findViewById<T>(id) } as T?
    }

    private fun clearCachedViews() {
        cachedViews?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }

}
