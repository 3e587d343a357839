/*
 * Item decoration for a staggered grid that gives each normal item a bottom gap and side gaps.
 * Column 0 gets the edge margin on its left and half the gutter on its right, and the other
 * columns get the mirror of that.
 */
package com.selravik.app.shoppingcar

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * 设置瀑布流间距
 *
 * @property edgeMargin 第一和最后一列距离屏幕的距离
 * @property marginWidth 中间瀑布流的间距
 */

class StaggeredGridItemDecoration constructor(
    private val bottom: Int,
    private val edgeMargin: Int,  //第一和最后一列距离屏幕的距离
    private val marginWidth: Int   //中间瀑布流的间距
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val params = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
        val column = params.spanIndex  //列
        // Full-span items keep zero offsets. With marginWidth 20 and edgeMargin 16, column 0 gets
        // 16 left and 10 right, other columns get 10 left and 16 right, so neighbours sit 20
        // apart.
        if (!params.isFullSpan) {  //处理非header和footer
            outRect.bottom = bottom  //底部间距
            if (column == 0) {   //屏幕第一列的设置
                outRect.left = edgeMargin
                outRect.right = marginWidth / 2
            } else {   //除了第一列 其余列
                outRect.left = marginWidth / 2
                outRect.right = edgeMargin
            }
        }
    }
}
