/*
 * Shows a dialog at the bottom of the screen in which the user picks a return reason from a list
 * and confirms the choice. inflateView must run first, because it builds the view, the dialog and
 * the adapter, then returns the holder so calls can be chained. setReturnReasons then gives the
 * same list to both the adapter and the holder, and show displays the dialog. Tapping a row stores
 * its position in selectedPosition. The confirm button uses that position to look up the entry in
 * returnReasons and passes its reason text and id to OnConfirmClick. Confirming does not close the
 * dialog by itself.
 */
package com.selravik.sale.holder

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.selravik.app.R
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.sale.adapter.ReturnReasonAdapter
import com.selravik.sale.dto.response.ReturnReasonsResponseDTO

class SubmitSalesDialogHolder(//所在activity上下文
    private val context: Context
) {

    var recyclerView: RecyclerView? = null
    var adapter: ReturnReasonAdapter? = null
    /**
     * Stays null until the user taps a row. The confirm handler treats null or a negative value as
     * "nothing chosen".
     */
    var selectedPosition: Int? = null
    var dialog: Dialog? = null
    /**
     * Must be the same list that was given to the adapter, so that an adapter position points at
     * the matching entry here.
     */
    private var returnReasons: List<ReturnReasonsResponseDTO>? = null// 售后理由列表
    private var onConfirmClick: OnConfirmClick? = null
    var contentView: View? = null
    var titleView: TextView? = null
    var confirmView: TextView? = null
    var closeView: ImageView? = null


    interface OnConfirmClick {
        fun onConfirm(reason: String, reasonId: Long)
    }

    fun setOnConfirmClick(onConfirmClick: OnConfirmClick) {
        this.onConfirmClick = onConfirmClick
    }

    fun getContext(): Context {
        return context
    }

    fun show() {
        if (dialog != null && !dialog!!.isShowing) {
            dialog!!.show()
        }
    }

    /**
     * isMultipleRefund only decides whether the subtitle is shown. Each call builds a new view,
     * dialog and adapter and overwrites the fields that pointed to the previous ones.
     */
    fun inflateView(isMultipleRefund: Boolean): SubmitSalesDialogHolder {
        contentView =
            LayoutInflater.from(context).inflate(R.layout.submit_sales_reasons_dialog_view_layout, null)
        titleView = contentView!!.findViewById(R.id.tvTitle)
        closeView = contentView!!.findViewById(R.id.ic_close)
        confirmView = contentView!!.findViewById(R.id.tv_btn)
        recyclerView = contentView!!.findViewById(R.id.chooseReasonRv)
        if (isMultipleRefund) {
            contentView!!.findViewById<View>(R.id.tvSubTitle).visibility = View.VISIBLE
        } else {
            contentView!!.findViewById<View>(R.id.tvSubTitle).visibility = View.GONE
        }

        contentView!!.minimumWidth = context.resources.displayMetrics.widthPixels
        dialog = Dialog(context, R.style.AlertDialogStyle).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(true)
            setContentView(contentView!!)
            val dialogWindow = window!!
            val lp = dialogWindow.attributes
            dialogWindow.setGravity(Gravity.BOTTOM)
            lp.x = 0
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            dialogWindow.attributes = lp
        }


        recyclerView!!.run {
            layoutManager = LinearLayoutManager(context)
            this@SubmitSalesDialogHolder.adapter = ReturnReasonAdapter()
            adapter = this@SubmitSalesDialogHolder.adapter
            (itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        }

        //设置标题
        titleView!!.text = "请选择取退货原因（必选）";
        //设置确定按钮文字
        confirmView!!.text = "确  定";

        adapter!!.setItemClickListener(object : ReturnReasonAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                // 取消原因被点击
                selectedPosition = position
            }
        })

        closeView!!.setOnClickListener {
            // 取消按钮被点击
            dismiss()
        }

        // If no listener is set, tapping does nothing, not even the toast, because the whole check
        // runs inside onConfirmClick?.run. Example: after the user taps row 2, confirm passes
        // returnReasons[2].reason and its id converted to Long.
        confirmView!!.setOnClickListener {
            // 确定按钮被点击
            onConfirmClick?.run {
                if (selectedPosition == null || selectedPosition!! < 0) {
                    ToastUtils.showBottomToast(context, "请选择取消原因");
                } else {
                    onConfirm(
                        returnReasons!![selectedPosition!!].reason,
                        returnReasons!![selectedPosition!!].id.toLong()
                    )
                }
            }
        }
        return this
    }

    /**
     * Call after inflateView, because the adapter is created there. Keeping the list here is what
     * lets confirm turn a selected position back into a reason.
     */
    fun setReturnReasons(returnReasons: List<ReturnReasonsResponseDTO>) {
        this.returnReasons = returnReasons
        adapter!!.setNewData(returnReasons)
    }

    /**
     * Dismisses only a dialog that is currently showing, so it can be called again without effect.
     */
    fun dismiss() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }
}
