/*
 * Builds a full-width bottom dialog where the user picks one of five fixed reasons and confirms
 * it. initDialog must run first: it creates the dialog, adapter, buttons and reason list, and
 * until then show and dismiss do nothing. A row click stores its index in selectedPosition;
 * confirm maps that index into reasons and passes the text to the caller's OnConfirmClick.
 */
package com.selravik.app.order

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.selravik.app.R
import com.selravik.app.order.adapter.ChooseReasonAdapter
import com.selravik.commonlib.utils.ToastUtils

class CancelOrderDialogHolder(context: Context) {
    /**
     * Index of the last clicked row; null until a click, and reset on each initDialog.
     */
    private var selectedPosition: Int? = null
    private var onConfirmClick: OnConfirmClick? = null
    private var adapter: ChooseReasonAdapter? = null

    /**
     * 全局上下文
     */
    val context: Context = context
    /**
     * 弹出框
     */
    private var dialog: Dialog? = null
    /**
     * 关闭按钮
     */
    private var closeButton: ImageView? = null
    /**
     * 标题
     */
    private var titleView: TextView? = null
    /**
     * 确认按钮
     */
    private var confirmButton: TextView? = null
    /**
     * 底部选择内容控件
     */
    private var contentView: View? = null
    /**
     * 详情列表
     */
    private var recyclerView: RecyclerView? = null

    /**
     * 设置监听
     *
     * @param onConfirmClick 确认点击监听
     */
    fun setOnConfirmClick(onConfirmClick: OnConfirmClick) {
        // The field is read at click time, so the listener may be set before or after initDialog;
        // with none set, confirm does nothing, not even the toast.
        this.onConfirmClick = onConfirmClick
    }

    /**
     * 显示对话框
     */
    fun show() {
        dialog?.let {
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    /**
     * 构造
     *
     * @param uiStyle       uiStyle
     * @param fullDate      fullDate
     * @param businessLineEnum 业务线类型
     * @return CancelOrderDialogHolder
     */
    fun initDialog(
        uiStyle: Int,
        fullDate: Boolean,
        businessLineEnum:String?
    ): CancelOrderDialogHolder {
        contentView = LayoutInflater.from(context).inflate(R.layout.cancel_dialog_view_layout, null)
        titleView = contentView!!.findViewById(R.id.tvTitle)
        closeButton = contentView!!.findViewById(R.id.ivClose)
        confirmButton = contentView!!.findViewById(R.id.tv_btn)
        recyclerView = contentView!!.findViewById(R.id.chooseReasonRv)
        // uiStyle 1 gives the cancel-reason title; any other value gives the refund-reason title.
        if (uiStyle == 1) {
            titleView!!.text = "请选择取消原因"
        } else {
            titleView!!.text = "请选择退款原因"
        }
        if (fullDate) {
            contentView!!.findViewById<View>(R.id.tvSubTitle).visibility = View.VISIBLE
        } else {
            contentView!!.findViewById<View>(R.id.tvSubTitle).visibility = View.GONE
        }
        val resources = context.resources
        // A minimum width equal to the screen width makes the content span the screen instead of
        // wrapping its children.
        contentView!!.minimumWidth = resources.displayMetrics.widthPixels
        dialog = Dialog(context, R.style.AlertDialogStyle)
        dialog!!.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(true)
            setContentView(contentView!!)
            val window = window!!
            // Bottom gravity plus MATCH_PARENT width places the dialog as a full-width sheet along
            // the lower edge.
            window.setGravity(Gravity.BOTTOM)
            val layoutParams = window.attributes
            layoutParams.x = 0
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = layoutParams
        }

        recyclerView!!.layoutManager = LinearLayoutManager(context)
        adapter = ChooseReasonAdapter()
        selectedPosition = null
        recyclerView!!.adapter = adapter
        (recyclerView!!.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        confirmButton!!.text = "确定"
        adapter!!.setItemClickListener(object : ChooseReasonAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                selectedPosition = position
            }
        })
        closeButton!!.setOnClickListener { dismiss() }
        // Confirm never closes the dialog, so onConfirm must call dismiss itself. With no
        // selection or a negative index, a toast asks for a reason instead.
        confirmButton!!.setOnClickListener {
            onConfirmClick?.let {
                selectedPosition?.let { p ->
                    if (p >= 0) {
                        // Example: clicking the third row stores 2, so onConfirm gets reasons[2],
                        // the payment-problem reason.
                        it.onConfirm(reasons!![p].reason)
                    } else {
                        ToastUtils.showToast(context, "请选择取消原因")
                    }
                } ?: ToastUtils.showToast(context, "请选择取消原因")
            }
        }
        // Example: "MOBILE_RECHARGE" makes the second reason about wrongly entered details; null
        // or any other value makes it about a wrong address.
        val str = if (businessLineEnum == "MOBILE_RECHARGE")
            "信息填写有误" else "收货地址有误"
        reasons = arrayListOf(
            ChooseReasonBean("我不想买了"),
            ChooseReasonBean(str),
            ChooseReasonBean("支付遇到问题"),
            ChooseReasonBean("商品选错了"),
            ChooseReasonBean("其他原因"),
        )
        adapter!!.setNewData(reasons)
        return this
    }

    /**
     * 关闭对话框
     */
    fun dismiss() {
        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    interface OnConfirmClick {
        /**
         * 确认点击监听
         *
         * @param reason 原因
         */
        fun onConfirm(reason:String)
    }

    /**
     * Set by initDialog and indexed on confirm; replacing it changes which text a stored position
     * maps to.
     */
    var reasons: ArrayList<ChooseReasonBean>? = null

}
