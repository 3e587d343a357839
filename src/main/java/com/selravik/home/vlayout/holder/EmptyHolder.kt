/*
 * Colors a spacer row's background from its bound HomeAllResponseVO, using either a plain color or
 * a drawable with rounded lower corners.
 */
package com.selravik.home.vlayout.holder

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.selravik.commonlib.utils.DpUtil
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vo.HomeAllResponseVO

class EmptyHolder(context: Context, view: View) : VBaseHolder<Any>(context, view) {

    override fun onBindData(position: Int, data: Any?) {
        applyBackground(data as HomeAllResponseVO)
    }

    /**
     * 用第一个内容的背景色；padding[2] 或 padding[3] 大于0时下方两角为圆角，出错时设成透明
     */
    private fun applyBackground(homeAllResponseVO: HomeAllResponseVO) {
        try {
            val gradientColor = homeAllResponseVO.contentList[0].backgroundColor
            val parseColor = Color.parseColor(gradientColor)
            val compo = homeAllResponseVO.component
            // A null padding entry counts as 0, because the elvis operator binds tighter than the
            // comparison.
            if (compo.padding[2] as Int? ?: 0 > 0 || compo.padding[3] as Int? ?: 0 > 0) {
                val radius = DpUtil.dip2px(mContext, 6f)
                val drawable = GradientDrawable()
                drawable.shape = GradientDrawable.RECTANGLE
                drawable.setColor(parseColor)
                drawable.setStroke(0, 0)
                // cornerRadii holds x/y pairs for top-left, top-right, bottom-right and
                // bottom-left, so indexes 4 to 7 round only the lower corners; at density 2, 6dp
                // gives 12px.
                val radiusTmpArray = FloatArray(8)
                radiusTmpArray[0] = 0f.toFloat()
                radiusTmpArray[1] = 0f.toFloat()
                radiusTmpArray[2] = 0f.toFloat()
                radiusTmpArray[3] = 0f.toFloat()
                radiusTmpArray[4] = radius.toFloat()
                radiusTmpArray[5] = radius.toFloat()
                radiusTmpArray[6] = radius.toFloat()
                radiusTmpArray[7] = radius.toFloat()
                drawable.cornerRadii = radiusTmpArray

                itemView.background = drawable
            } else {
                itemView.setBackgroundColor(parseColor)

            }
        } catch (e: Exception) {
            // This branch runs on an empty contentList, a color string that parseColor rejects, or
            // a padding entry that is not an Int.
            itemView.setBackgroundColor(Color.TRANSPARENT)
        }

    }
}
