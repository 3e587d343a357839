/*
 * Colours the footer frame of a thematic block with the first content entry's background color. It
 * uses a flat fill, or, when padding entry 2 or 3 is positive, a drawable whose bottom corners are
 * rounded. A color that fails to parse falls back to a transparent background in either branch.
 */
package com.selravik.home.vlayout.holder

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import com.selravik.app.R
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.utils.DpUtil
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vo.HomeAllResponseVO

class ThematicMoreFooterHolder(context: Context, itemView: View) : VBaseHolder<Any?>(
    context,
    itemView
) {
    override fun onBindData(position: Int, data: Any?){
        applyBackground(data as HomeAllResponseVO)
    }


    /**
     * 为底部区域适配背景值。根据模块padding中left/right两个值，决定使用纯背景色，还是底部带圆角的背景色。
     *
     * @param item
     */
    fun applyBackground(item: HomeAllResponseVO) {
        val bgFrameLayout =
            itemView.findViewById<FrameLayout>(R.id.thematicFl)
        // With no component or no content the method returns before any change, so a reused view
        // keeps its previous background.
        if (item.component == null
            || item.contentList == null
            || item.contentList.isEmpty()
        ) {
            return
        }

        // 如果存在左右尖角，则处理底部成背景色为圆角
        if (item.component.padding[2] ?: 0 <= 0
            && item.component.padding[3] ?: 0 <= 0
        ) {
            // Color.parseColor throws on a null or unparsable string, and the catch turns that
            // into a transparent background.
            try {
                bgFrameLayout.setBackgroundColor(
                    Color.parseColor(
                        item.contentList[0].backgroundColor
                    )
                )
            } catch (e: Exception) {
                HGLog.error("Exception", e.message)
                bgFrameLayout.setBackgroundColor(Color.TRANSPARENT)
            }
        } else {
            try {
                // 圆角边框大小
                val cornerSize =
                    DpUtil.dp2px(mContext, 6f)
                val bgColor =
                    Color.parseColor(item.contentList[0].backgroundColor)
                val gradientDrawable = GradientDrawable()
                gradientDrawable.shape = GradientDrawable.RECTANGLE
                gradientDrawable.setColor(bgColor)
                gradientDrawable.setStroke(0, 0)
                // Radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left,
                // so the top stays square and only the two bottom corners take cornerSize.
                gradientDrawable.cornerRadii = floatArrayOf(
                    0f, 0f, 0f, 0f,
                    cornerSize.toFloat(), cornerSize.toFloat(),
                    cornerSize.toFloat(), cornerSize.toFloat()
                )
                bgFrameLayout.background = gradientDrawable
            } catch (e: Exception) {
                HGLog.error("Exception", e.message)
                bgFrameLayout.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }
}
