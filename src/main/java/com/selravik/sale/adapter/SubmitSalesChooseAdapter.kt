/*
 * Renders a single-choice list with two row types. Type 0 rows inflate a divider layout and bind
 * nothing, while type 1 rows show a label and a value with a check icon. selectedPosition holds
 * the one checked row. Tapping a content row moves it there, redraws the old and new rows and
 * passes the new position to the OnChooseLisener set through setOnChooseListener.
 */
package com.selravik.sale.adapter

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.sale.bean.SubmitSalesChooseBean

class SubmitSalesChooseAdapter : BaseMultiItemQuickAdapter<SubmitSalesChooseBean, BaseViewHolder>(null) {

    /**
     * Starts at 0, so the row at position 0 shows as checked before any tap if it is a content
     * row.
     */
    private var selectedPosition: Int? = 0 // 选中的位置

    init {
        addItemType(0, R.layout.layout_submit_sales_choose_line)
        addItemType(1, R.layout.layout_submit_sales_choose_content)
    }

    fun setOnChooseListener(onChooseLisener: OnChooseLisener) {
        this.onChooseListener = onChooseLisener
    }

    override fun convert(holder: BaseViewHolder, bean: SubmitSalesChooseBean?) {
        val type = holder.itemViewType
        when (type) {
            0 -> {

            }
            1 -> {
                val title = holder.getView<TextView>(R.id.submitSalesChooseTitle)
                val subTitle = holder.getView<TextView>(R.id.submitSalesChooseSubTitle)
                val iv = holder.getView<ImageView>(R.id.submitSalesChooseIv)
                val root = holder.getView<FrameLayout>(R.id.submitSalesChooseRoot)

                title.text = bean!!.content.label
                subTitle.text = bean.content.value

                // Selection is tracked by the row's layout position in the RecyclerView, not by
                // anything stored in the bean.
                val position = holder.layoutPosition
                if (selectedPosition != position) {
                    iv.setImageResource(R.drawable.shopping_cart_check_unselected)
                } else {
                    iv.setImageResource(R.drawable.shopping_cart_check_selected)
                }

                root.setOnClickListener {
                    // The old row is redrawn so its icon turns unchecked once selectedPosition
                    // points elsewhere.
                    notifyItemChanged(selectedPosition!!)
                    selectedPosition = holder.layoutPosition
                    notifyItemChanged(selectedPosition!!)
                    // The listener gets the same layout position that was just stored.
                    onChooseListener?.onChoose(selectedPosition!!)
                }
            }
        }
    }

    private var onChooseListener: OnChooseLisener? = null
    interface OnChooseLisener {
        fun onChoose(position: Int)
    }
}
