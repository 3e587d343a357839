package com.selravik.user.ui

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class RecommendItemDecoration(private val bottomSpacing: Int, private val outerSpacing: Int, private val innerSpacing: Int): RecyclerView.ItemDecoration() {
    override fun getItemOffsets(rect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        parent.getChildLayoutPosition(view)
        // Throws ClassCastException unless the list uses StaggeredGridLayoutManager.
        val layoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
        val column = layoutParams.spanIndex
        rect.bottom = bottomSpacing
        // Span 0 gets the outer left margin and the inner spacing on the right; other spans get the
        // inner spacing on the left and the outer margin on the right.
        if (0 == column) {
            rect.left = outerSpacing
            rect.right = innerSpacing
        } else {
            rect.left = innerSpacing
            rect.right = outerSpacing
        }
    }

}
