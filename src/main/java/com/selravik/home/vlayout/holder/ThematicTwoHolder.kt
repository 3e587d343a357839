/*
 * Binds one cell of a two-column SPU grid on a colored background. An spuId of -1 shows the
 * emptyHolder filler in the item color and hides the product root. Any other id shows the root,
 * fills it through a SpuFillImpl helper created once per holder, colors it, and pads it by column.
 */
package com.selravik.home.vlayout.holder

import android.content.Context
import android.graphics.Color
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.selravik.app.R
import com.selravik.common.SpuDTO
import com.selravik.common.helper.ISpuFillHelper
import com.selravik.common.helper.SpuFillImpl
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.utils.DpUtil
import com.selravik.home.vlayout.base.VBaseHolder

/**
 * 主题两列样式 涂层
 */
public class ThematicTwoHolder(context: Context, itemView: View) :
    VBaseHolder<SpuDTO>(context, itemView) {
    private var fillHelper: ISpuFillHelper = SpuFillImpl(itemView, mContext, 4, false, false, 2)

    override fun onBindData(position: Int, data: SpuDTO) {
        itemView.findViewById<View>(R.id.emptyHolder).setOnClickListener(null)
        // A null itemColor falls back to fully transparent; a string that parseColor rejects is
        // logged, and the view is left with no background.
        val colorInt = data.itemColor ?: "#00000000"
        if (data.spuId == -1L) {
            itemView.findViewById<View>(R.id.emptyHolder).visibility = View.VISIBLE
            itemView.findViewById<ConstraintLayout>(R.id.thematicSpuTwoRoot).visibility =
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
            itemView.findViewById<ConstraintLayout>(R.id.thematicSpuTwoRoot).visibility =
                View.VISIBLE
            fillHelper.fillSpu(data, position)
            try {
                val color = Color.parseColor(colorInt)
                itemView.findViewById<ConstraintLayout>(R.id.thematicSpuTwoRoot)
                    .setBackgroundColor(color)
            } catch (e: Exception) {
                HGLog.error("Exception", e.message)
                itemView.findViewById<ConstraintLayout>(R.id.thematicSpuTwoRoot).background = null
            }
            // The outer side keeps the 10dp horizontal padding, and the inner side takes half of
            // the 6dp value. With 30 px and 18 px, an even position pads left 30 and right 9, and
            // an odd one pads left 9 and right 30. In this branch the top is always 18 and the
            // bottom 0.
            val horizontalPadding = DpUtil.dp2px(mContext, 10f)
            val verticalPadding = DpUtil.dp2px(mContext, 6f)
            var paddingLeft = horizontalPadding
            var paddingRight = horizontalPadding
            if (position % 2 == 0) {
                paddingRight = (verticalPadding / 2f).toInt()
            } else {
                paddingLeft = (verticalPadding / 2f).toInt()
            }
            itemView.findViewById<ConstraintLayout>(R.id.thematicSpuTwoRoot).setPadding(paddingLeft,
                verticalPadding,
                paddingRight,
                0)
        }
    }
}
