/*
 * Shows how much a free-order card can offset, built from an amount the caller sets before the
 * dialog is displayed. It has a close icon and a confirm text, and the confirm text also fires a
 * callback. onViewCreated dismisses the dialog at once when no amount was set. Unlike
 * FreeCardDialog, this one can be cancelled, and its width follows the screen width.
 */
package com.selravik.home.dialog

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
import com.selravik.commonlib.utils.MoneyUtil

/**
 * 显示免单卡使用规则的对话框
 * 用来展示这份免单卡可以抵用多少钱的页面
 */
class FreeRuleDialog : BaseDialogFragment() {

    private var rootView: View? = null

    //金额，就是这张券的金额
    private var amount: Long? = null

    /**
     * Only the freeRuleClick text invokes this. The ivClose icon dismisses without calling it.
     */
    private var dismissCallback: (() -> Unit)? = null

    fun setDismissCallback(onDismiss: (() -> Unit)?) {
        dismissCallback = onDismiss
    }

    fun getDismissCallback(): (() -> Unit)? {
        return dismissCallback
    }

    //创建弹窗并设置样式
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity(), R.style.AlertDialogStyle)
    }

    /**
     * 填充弹窗布局
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        rootView = inflater.inflate(R.layout.dialog_free_rule, container, false)
        return rootView
    }

    /**
     * 设置弹窗窗口属性
     */
    override fun onStart() {
        super.onStart()
        dialog!!.window.let {
            it!!.setGravity(Gravity.CENTER)
            val params = it.attributes
            params.dimAmount = 0.7f
            // Width is ScreenUtil.getScreenWidth minus DpUtil.dp2px of 104f; height keeps the window's existing
            // value.
            params.width = ScreenUtil.getScreenWidth(requireContext()) - DpUtil.dp2px(
                requireContext(),
                104f
            )
            // Reassigning the attributes is what applies the new width and dim amount to the
            // window.
            it.attributes = params
        }
        dialog?.let {
            // Cancelable, so the back key and taps outside the dialog may also close it.
            this.isCancelable = true
            it.setCanceledOnTouchOutside(true)
        }
    }

    /**
     * 设置点击监听和说明文字
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no amount there is nothing to show, so the dialog dismisses right away and never
        // wires its views.
        if (amount == null) {
            dismissAllowingStateLoss()
            return
        }
        requireView().findViewById<ImageView>(R.id.ivClose).clickWithTrigger { _: ImageView ->
            dismissAllowingStateLoss()
        }
        //点击后关闭并回调
        requireView().findViewById<TextView>(R.id.freeRuleClick).clickWithTrigger { _: TextView ->
            dismissAllowingStateLoss()
            // The callback runs after dismissal has been requested, so the dialog is already
            // closing when it executes.
            getDismissCallback()?.invoke()
        }
        //根据金额设置说明文字
        requireView().findViewById<TextView>(R.id.freeRuleDes).text =
            context!!.getString(R.string.free_order_rule_dialog_des, MoneyUtil.formatMoney(amount))

    }

    /**
     * 设置金额
     */
    fun setAmount(amount: Long?) {
        // Must be called before onViewCreated runs. A later call does not update the text already
        // shown, and a null value at that point makes the dialog dismiss itself.
        this.amount = amount
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
