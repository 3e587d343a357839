/*
 * Shows a fixed-width, non-cancelable notice with an image, one or two hint lines and an action
 * button, all supplied by configure before the view is created. onViewCreated dismisses the dialog
 * immediately when no image id or no first hint was set. The action button dismisses and then
 * either routes to the family-member purchase page through ARouter or runs actionCallback, never
 * both. The configured values live only in fields, not in arguments. A fragment the system
 * recreates therefore starts from -1 and null and dismisses itself.
 */
package com.selravik.group.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.commonlib.ui.BaseDialogFragment
import com.selravik.commonlib.utils.DpUtil

class MissDialog : BaseDialogFragment() {

    private var rootView: View? = null
    /**
     * -1 means no image was configured, and onViewCreated treats it as an incomplete setup.
     */
    private var imageResId = -1
    private var hint1: String? = null
    private var hint2: String? = null
    private var actionText: String? = null
    private var navigateToFamily: Boolean = false
    /**
     * Defaults to false, so the close icon stays hidden unless configure asks for it.
     */
    private var closeVisible: Boolean = false

    /**
     * 按钮点击回调
     */
    var actionCallback: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity(), R.style.AlertDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.let {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        rootView = inflater.inflate(R.layout.dialog_miss, container, false)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        dialog!!.window!!.let {
            val params = it.getAttributes()
            it.setGravity(Gravity.CENTER)
            params.dimAmount = 0.7f
            // Fixed at 270dp wide, about 810 px at density 3.0, while the height follows the
            // content.
            params.width = DpUtil.dp2px(requireContext(), 270f)
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.setAttributes(params)
        }

        if (dialog != null) {
            // Neither the back key nor an outside touch closes it, so only the close icon, when
            // visible, or the action button can.
            setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Either missing value aborts before any view is bound. hint2 and actionText may be null.
        if (imageResId == -1 || hint1.isNullOrEmpty()) {
            dismissAllowingStateLoss()
            return
        }
        findCachedView<ImageView>(R.id.iv_close)!!.setVisible(closeVisible)
        findCachedView<ImageView>(R.id.iv_close)!!.clickWithTrigger {
            dismissAllowingStateLoss()
        }
        findCachedView<ImageView>(R.id.iv_miss)!!.setImageResource(imageResId)
        findCachedView<TextView>(R.id.tv_miss_hint1)!!.text = hint1
        findCachedView<TextView>(R.id.tv_miss_hint2)!!.text = hint2
        // The second hint line is hidden when hint2 is null or empty, so a one-line notice leaves
        // no blank gap.
        findCachedView<TextView>(R.id.tv_miss_hint2)!!.setVisible(!hint2.isNullOrEmpty())
        findCachedView<TextView>(R.id.btn_action)!!.text = actionText
        findCachedView<TextView>(R.id.btn_action)!!.clickWithTrigger {
            dismissAllowingStateLoss()
            // When navigateToFamily is true the route wins and actionCallback is not called.
            if (navigateToFamily) {
                ARouter.getInstance().build("/pages/buy-family-member/buy-family-member").navigation(context)
            } else {
                this.actionCallback?.invoke()
            }
        }
    }

    /**
     * Only stores the values; they are read in onViewCreated. Call this before the dialog's view
     * is created, because calling it later changes nothing on screen.
     */
    fun configure(
        @DrawableRes imageResId: Int, hint1: String?, hint2: String?,
        actionText: String?, navigateToFamily: Boolean, closeVisible: Boolean
    ) {
        this.imageResId = imageResId
        this.hint1 = hint1
        this.hint2 = hint2
        this.actionText = actionText
        this.navigateToFamily = navigateToFamily
        this.closeVisible = closeVisible
    }

    private var cachedViews: HashMap<Int, View?>? = null

    /**
     * Same id cache as the invite dialog: results are stored per id, a null result is looked up
     * again, and nothing is cached while view is null.
     */
    private fun <T : View> findCachedView(id: Int): T? {
        val views = cachedViews ?: HashMap<Int, View?>().also { cachedViews = it }
        return views.getOrPut(id) { (view ?: return null).findViewById<T>(id) } as T?
    }

    private fun clearCachedViews() {
        cachedViews?.clear()
    }

    /**
     * Clearing after the view is destroyed keeps cached views from an old layout from being handed
     * back for a new one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }

}
