/*
 * Shows a centered dialog that sums up a member's savings: a bold total of all reduced amounts, a
 * line with the beyond percentage, and a list of the entries above zero. Callers pass data in
 * through setReduceInfos and setPercent before the view is created. onViewCreated reads those
 * fields once, so setting them later does not refresh the screen. If the list is null or empty,
 * the dialog dismisses itself right after its view is built. onCreateView inflates the layout,
 * onStart sizes the window, and onViewCreated fills the texts and the list.
 */
package com.selravik.vip.dialog

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.commonlib.ui.BaseDialogFragment
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.vip.adapter.ReduceInfoAdapter
import com.selravik.vip.bean.MemberReduceInfo
import com.selravik.widget.DividerDecoration

/**
 * SaveCalcDialog.class desc:会员已省金额明细弹框
 */
class SaveCalcDialog : BaseDialogFragment() {
    private var rootView: View? = null
    /**
     * A null or empty list makes onViewCreated dismiss the dialog before anything is filled in.
     */
    private var memberReduceInfos: List<MemberReduceInfo>? = null
    private var beyondPercent: Double? = null

    fun setReduceInfos(infos: List<MemberReduceInfo>?) {
        memberReduceInfos = infos
    }

    fun setPercent(percent: Double?) {
        beyondPercent = percent
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity(), R.style.AlertDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Window features must be requested before content is added, so this runs before the
        // inflated view becomes the dialog's content.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        rootView = inflater.inflate(R.layout.dialog_save_calc, container, false)
        return rootView
    }

    override fun onStart() {
        super.onStart()
            // The attributes are read, changed and then assigned back, and only that assignment
            // applies them. The width is fixed at 270dp and the height wraps the content.
            val window = dialog!!.window!!
            window.setGravity(Gravity.CENTER)
            val attributes = window.attributes
            attributes.dimAmount = 0.7f//背景黑暗度
            attributes.width = DpUtil.dp2px(context, 270f)
            attributes.height = WRAP_CONTENT
            window.attributes = attributes
        // Dialog has a setCancelable but no getter, so isCancelable here resolves to the
        // fragment's own property.
        dialog?.apply {
            isCancelable = false
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The second check already covers null. In either case the method returns before any view
        // is filled.
        if (memberReduceInfos == null || memberReduceInfos.isNullOrEmpty()) {
            dismissAllowingStateLoss()
            return
        }

        // 关闭按钮点击（防重复点击）
        requireView().findViewById<ImageView>(R.id.iv_close_dialog).clickWithTrigger { _: ImageView ->
                dismissAllowingStateLoss()
            }

        // Every entry counts toward the total, with a null amount counting as 0.
        val priceStr = MoneyUtil.formatAmount(sumReducedAmount(memberReduceInfos))
        val total = context!!.getString(R.string.save_total)
        val spannable = SpannableStringBuilder(total).apply {
            append(priceStr)
        }
        // Both spans cover only the appended amount, from total.length to the end. For example, a
        // 5-character label plus "12.30" gives the range 5 to 10.
        spannable.setSpan(
            AbsoluteSizeSpan(14, true),
            total.length,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            total.length,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        requireView().findViewById<TextView>(R.id.tv_save_total_amount).text = spannable

        // 85.5 becomes "85.5%", and a null percent leaves only "%".
        val percent = "${beyondPercent?:""}%"
        val rank = context!!.getString(R.string.beyond_country)

        val span = SpannableStringBuilder(rank).apply {
            append(percent)
            append(context!!.getString(R.string.percent_user))
        }
        // The end is rank.length + percent.length, so only the percent is enlarged and bolded, and
        // the appended percent_user text stays plain.
        span.setSpan(
            AbsoluteSizeSpan(14, true),
            rank.length,
            rank.length + percent.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.setSpan(
            StyleSpan(Typeface.BOLD),
            rank.length,
            rank.length + percent.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        requireView().findViewById<TextView>(R.id.tv_member_rank).text = span


        val rvAdapter = ReduceInfoAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_save_detail).apply {
            layoutManager = LinearLayoutManager(this@SaveCalcDialog.context)
            val lrMargin = DpUtil.dp2px(this@SaveCalcDialog.context, 20f)
            val itemDecor = DividerDecoration(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.global_line_color
                ),
                DpUtil.dp2px(this@SaveCalcDialog.context, 0.5f), lrMargin, lrMargin
            )
            // The dividers are 0.5dp lines inset 20dp on each side, and none is drawn under the
            // last row.
            itemDecor.setDrawLastItem(false)
            addItemDecoration(itemDecor)
        }

        requireView().findViewById<RecyclerView>(R.id.rv_save_detail).adapter = rvAdapter
        // Unlike the total, the list keeps only entries whose amount is above zero. If every
        // amount is zero or null, the list is empty under a total of 0.
        rvAdapter.setNewData(memberReduceInfos?.filter { it.reducedAmount != null && (it.reducedAmount?:0)>0 })

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * A null list gives 0, and null amounts add 0.
         */
        fun sumReducedAmount(infos: List<MemberReduceInfo>?) =
            infos?.sumOf { it.reducedAmount ?: 0 } ?: 0
    }
}
