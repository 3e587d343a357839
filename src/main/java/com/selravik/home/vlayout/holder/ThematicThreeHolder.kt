/*
 * Binds one cell of a three-column SPU grid on a colored background. An spuId of -1 turns the cell
 * into a plain colored filler by showing emptyHolder and hiding the product root. Any other id
 * shows the root, pads it by its column, colors it, and passes the SPU to a SmallSpuFillImpl
 * helper that is created once per holder.
 */
package com.selravik.home.vlayout.holder

import android.content.Context
import android.graphics.Color
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.selravik.app.R
import com.selravik.common.SpuDTO
import com.selravik.common.helper.ISpuFillHelper
import com.selravik.common.helper.SmallSpuFillImpl
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.utils.DpUtil
import com.selravik.home.vlayout.base.VBaseHolder

/**
 * 主题三列商品图样式 涂层
 */
class ThematicThreeHolder(context: Context, itemView: View) :
    VBaseHolder<SpuDTO>(context, itemView) {
    private var fillHelper: ISpuFillHelper = SmallSpuFillImpl(itemView, mContext, 3, false)
    /**
     * Starts at 1, but init replaces it with 10dp in pixels before any bind can read it.
     */
    private var spacing: Int = 1

    init {
        spacing = DpUtil.dp2px(mContext, 10f)
    }

    override fun onBindData(position: Int, data: SpuDTO) {
        // Clears any click listener left on the filler view from earlier use.
        itemView.findViewById<View>(R.id.emptyHolder).setOnClickListener(null)
        // A missing itemColor falls back to fully transparent; a malformed string makes parseColor
        // throw, and the catch logs it and clears the background.
        val colorInt = data.itemColor ?: "#00000000"
        if (data.spuId == -1L) {
            itemView.findViewById<View>(R.id.emptyHolder).visibility = View.VISIBLE
            itemView.findViewById<ConstraintLayout>(R.id.thematicSpuThreeRoot).visibility =
                View.GONE
            try {
                val color = Color.parseColor(colorInt)
                itemView.findViewById<View>(R.id.emptyHolder).setBackgroundColor(color)
            } catch (e: Exception) {
                HGLog.error("Exception", e.message)
                itemView.findViewById<View>(R.id.emptyHolder).background = null
            }
        } else {
            itemView.findViewById<View>(R.id.emptyHolder).visibility = View.GONE
            itemView.findViewById<ConstraintLayout>(R.id.thematicSpuThreeRoot).visibility =
                View.VISIBLE
            // The column is position % 3. With spacing at 30 px, column 0 pads left 30 and right 7
            // (30 / 4). Column 1 pads 11 on both sides (30 / 8f * 3 = 11.25). Column 2 pads left 7
            // and right 30. The top is 30 and the bottom 0 in each case. The else branch is
            // reached only for negative positions.
            when (position % 3) {
                0 -> itemView.findViewById<ConstraintLayout>(R.id.thematicSpuThreeRoot).setPadding(spacing,
                    spacing,
                    spacing / 4,
                    0)
                1 -> itemView.findViewById<ConstraintLayout>(R.id.thematicSpuThreeRoot).setPadding(((spacing / 8f) * 3).toInt(),
                    spacing,
                    ((spacing / 8f) * 3).toInt(),
                    0)
                2 -> itemView.findViewById<ConstraintLayout>(R.id.thematicSpuThreeRoot).setPadding(spacing / 4,
                    spacing,
                    spacing,
                    0)
                else -> itemView.findViewById<ConstraintLayout>(R.id.thematicSpuThreeRoot).setPadding(0,
                    spacing,
                    0,
                    0)
            }
            try {
                val color = Color.parseColor(colorInt)
                itemView.findViewById<ConstraintLayout>(R.id.thematicSpuThreeRoot)
                    .setBackgroundColor(color)
            } catch (e: Exception) {
                HGLog.error("Exception", e.message)
                itemView.findViewById<ConstraintLayout>(R.id.thematicSpuThreeRoot).background = null
            }
            fillHelper.fillSpu(data, position)
        }
    }
}
