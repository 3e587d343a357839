/*
 * Puts a fixed left gap between RecyclerView items, leaving the first item flush with the start.
 */
package com.selravik.user.ui

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class LeftSpacingItemDecoration(private val leftSpacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildLayoutPosition(view)
        // With spacing 8, position 0 gets left 0 and positions 1 and 2 get 8.
        if (position == 0) {
            outRect.left = 0
        } else {
            outRect.left = leftSpacing
        }
    }
}
