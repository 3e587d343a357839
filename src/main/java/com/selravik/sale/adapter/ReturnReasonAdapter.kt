/*
 * Keeps a single-choice list of return reasons. checkedPosition holds the chosen row's layout
 * position, and convert ticks only the matching CheckBox. A tap re-renders the old and new rows
 * and then reports the new position to the registered listener.
 */
package com.selravik.sale.adapter

import android.view.View
import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.sale.dto.response.ReturnReasonsResponseDTO

/**
 * @description:退货原因adapter
 */
class ReturnReasonAdapter : BaseQuickAdapter<ReturnReasonsResponseDTO, BaseViewHolder>(
    R.layout.item_choose_reason) {
    /**
     * Any value that matches no row position leaves every box unchecked. Assigning this from
     * outside does not refresh the rows, so the caller must notify the adapter.
     */
    var checkedPosition: Int? = -1234
        set(value) {
            field = value
        }
    private var itemClickListener: ItemClickListener? = null

    fun setItemClickListener(listener: ItemClickListener) {
        itemClickListener = listener
    }

    /**
     * A null DTO throws here.
     */
    override fun convert(holder: BaseViewHolder, dto: ReturnReasonsResponseDTO?) {
        val view = holder.getView<CheckBox>(R.id.cancelOrder)
        view.setText(dto!!.reason)
        val checked = checkedPosition
        val layoutPosition = holder.layoutPosition
        // isChecked is always set explicitly, so a recycled CheckBox never keeps a stale tick.
        if(checked == layoutPosition) {
            view.isChecked = true
        } else {
            view.isChecked = false
        }
        // The CheckBox toggles itself before this runs. The two notifyItemChanged calls rebind the
        // old and new rows so only the new one ends up ticked. The position is read at click time,
        // and re-tapping the selected row refreshes it twice and reports it again.
        view.setOnClickListener { v: View? ->
            //上次选中的那个更新
            val checkedPosition = checkedPosition
            notifyItemChanged(checkedPosition!!)

            //checked更新为这一次选中的
            this.checkedPosition = holder.layoutPosition

            //更新这一次的
            val checkedPosition1 = this.checkedPosition

            notifyItemChanged(checkedPosition1!!)
            //回调出去
            itemClickListener?.onItemClick(checkedPosition1)
        }
    }

    //此项已选择，通过回调传出去
    interface ItemClickListener {
        /**
         * Receives the layout position of the row that was just selected.
         */
        fun onItemClick(checkedPosition: Int)
    }
}
