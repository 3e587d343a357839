/*
 * Renders a single-choice list of categories. The row at selectedPosition gets a visible line, red
 * text and a tinted background, and other rows get grey text on white. A tap on a row and a call
 * to selectItem both do the same thing. Each redraws the old row, moves selectedPosition, redraws
 * the new row, and reports the chosen id to the listener set through setItemCategoriesSelector.
 */
package com.selravik.categories.adapter

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.categories.vo.CategoriesOneVo

class CategoriesOneRvAdapter : BaseQuickAdapter<CategoriesOneVo, BaseViewHolder>(R.layout.item_layout_categories_one) {
    /**
     * Starts at 0, so the first row is highlighted before any tap; only this class can change it.
     */
    var selectedPosition = 0
        private set
    private var itemCategoriesSelector:ItemCategoriesSelector? = null

    fun setItemCategoriesSelector(itemCategoriesSelector: ItemCategoriesSelector) {
        this.itemCategoriesSelector = itemCategoriesSelector
    }

    override fun convert(helper: BaseViewHolder, item: CategoriesOneVo?) {
        val rootView = helper.getView<ConstraintLayout>(R.id.itemCategoriesRoot)
        val line = helper.getView<View>(R.id.itemCategoriesLine)
        val title = helper.getView<TextView>(R.id.itemCategoriesTitle)
        item?:return
        title.text = item.title
        // Both branches set the line, the text colour and the background, so a recycled row never
        // keeps another row's highlight.
        if (selectedPosition == helper.layoutPosition) {
            line.setVisible(true)
            title.setTextColor(ContextCompat.getColor(mContext, R.color.color_E41B1B))
            rootView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_0DE41B1B))
        } else {
            line.setVisible(false)
            title.setTextColor(ContextCompat.getColor(mContext, R.color.color999999))
            rootView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite))
        }
        // click handler on the row; the trailing 1 lets the delay take its default value
        rootView.clickWithTrigger {
            // The old row is notified before selectedPosition is overwritten; otherwise it would
            // keep its highlight. layoutPosition is read at tap time, so it gives the row's
            // current position.
            notifyItemChanged(selectedPosition)
            selectedPosition = helper.layoutPosition
            notifyItemChanged(selectedPosition)
            itemCategoriesSelector?.onItemSelected(item.id)
        }
    }

    fun selectItem(index:Int, vo:CategoriesOneVo?){
        notifyItemChanged(selectedPosition)
        this.selectedPosition = index
        // With a null vo, the highlight still moves but the listener is not told.
        if (vo!=null) itemCategoriesSelector?.onItemSelected(vo.id)
        notifyItemChanged(selectedPosition)
    }


    /**
     * Gets the id of the newly chosen category on each tap, even when the same row is tapped
     * again.
     */
    interface ItemCategoriesSelector{
        fun onItemSelected(id:Long)
    }
}
