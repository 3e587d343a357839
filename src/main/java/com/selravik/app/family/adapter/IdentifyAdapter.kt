/*
 * Shows identity entries in a single-selection grid: the click listener set up in init either
 * forwards a custom-entry click or moves the selection, and convert paints each row from
 * selectedPosition. Positions given to callers and stored in selectedPosition are data indexes,
 * while notifyItemChanged and layoutPosition work in adapter rows, so headerLayoutCount is added
 * or subtracted between them. Both listeners are optional, and a click with none set changes only
 * the selection.
 */
package com.selravik.app.family.adapter

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.app.family.dto.response.IdentifyResponseDTO
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions

/**
 * Grid of family identities in the identity chooser. Tapping an identity selects it (its name is
 * highlighted) and reports its position through OnHeaderImage; tapping the trailing custom entry
 * (the last item, with no image) reports OnCustomizeClickListener instead and selects nothing.
 */
class IdentifyAdapter : BaseQuickAdapter<IdentifyResponseDTO, BaseViewHolder>(R.layout.item_identify_choose) {

    /**
     * Data index of the selected identity, or -1 for none; only item clicks and setNewData change
     * it.
     */
    private var selectedPosition = -1
    private var onCustomizeClickListener: OnCustomizeClickListener? = null
    private var onHeaderImage: OnHeaderImage? = null

    interface OnCustomizeClickListener {
        fun onCustomizeClick(position: Int)
    }

    interface OnHeaderImage {
        fun onHeaderImage(position: Int)
    }

    init {
        setOnItemClickListener { _, _, position ->
            if (isCustomize(position)) {
                onCustomizeClickListener?.onCustomizeClick(position)
            } else {
                // The old row is redrawn to clear its highlight; for example, with one header,
                // moving from index 2 to 4 redraws adapter rows 3 and 5.
                val old = selectedPosition
                selectedPosition = position
                if (old >= 0) {
                    notifyItemChanged(old + headerLayoutCount)
                }
                notifyItemChanged(position + headerLayoutCount)
                onHeaderImage?.onHeaderImage(position)
            }
        }
    }

    fun setOnCustomizeClickListener(listener: OnCustomizeClickListener) {
        onCustomizeClickListener = listener
    }

    fun setOnHeaderImageListener(listener: OnHeaderImage) {
        onHeaderImage = listener
    }

    /**
     * New data clears the selection.
     */
    override fun setNewData(data: List<IdentifyResponseDTO>?) {
        // Reset before the base call so rows bound from the new data see no selection.
        selectedPosition = -1
        super.setNewData(data)
    }

    private fun isCustomize(position: Int): Boolean {
        // An empty imgUrl only counts as custom on the last item; elsewhere it is a normal
        // selectable identity.
        return position == data.size - 1 && data[position].imgUrl.isEmpty()
    }

    override fun convert(helper: BaseViewHolder, item: IdentifyResponseDTO?) {
        val position = helper.layoutPosition - headerLayoutCount
        helper.setText(R.id.identifyName, item?.name ?: "")
        val image = helper.getView<ImageView>(R.id.identifyImage)
        if (item == null || item.imgUrl.isEmpty()) {
            image.setImageResource(R.drawable.avatar_default)
        } else {
            HGImageLoaderManager.load(ImageLoaderOptions.Builder(image, item.imgUrl)
                .enableRoundCorners()
                .setPlaceholder(R.drawable.avatar_default)
                .build())
        }
        val selected = position == selectedPosition
        helper.itemView.isSelected = selected
        helper.setTextColor(R.id.identifyName, ContextCompat.getColor(mContext,
            if (selected) R.color.theme_color else R.color.color_333333))
    }
}
