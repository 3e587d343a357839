/*
 * Shows a list of reasons as check boxes and keeps at most one checked by remembering the clicked
 * layout position. A click redraws the old and new rows through convert, which works out each
 * box's checked state again, then reports the new position to the listener.
 */
package com.selravik.app.order.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.app.order.ChooseReasonBean

/**
 * @Description:     改变　当前 点击item
 */
class ChooseReasonAdapter :
        BaseQuickAdapter<ChooseReasonBean, BaseViewHolder>(R.layout.item_choose_reason) {
    /**
     * Starts at a value that no layout position can equal, so no box is checked at first.
     */
    var selectedPosition: Int? = -1234

    override fun convert(helper: BaseViewHolder, item: ChooseReasonBean?) {
        val view = helper.getView<CheckBox>(R.id.cancelOrder)
        view.text = item!!.reason
        // 获取每个item 的当前状态
        view.isChecked = selectedPosition != null && selectedPosition == helper.layoutPosition
        // 点击时候改变
        view.setOnClickListener {
            notifyItemChanged(selectedPosition!!)
            selectedPosition = helper.layoutPosition
            notifyItemChanged(selectedPosition!!)
            itemClickListener?.onItemClick(selectedPosition!!)
        }
    }

    private var itemClickListener: ItemClickListener? = null

    fun setItemClickListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    interface ItemClickListener {
        fun onItemClick(position: Int)
    }
}
