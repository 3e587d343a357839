/*
 * Sets horizontal offsets for items in the list backed by fightTogetherAdapter, giving the outer
 * edges a full spacing and splitting each gap between neighbours into two halves.
 */
package com.selravik.app.order

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FightTogetherItemDecoration(
    private val activity: OrderDetailActivity,
    private val spacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(rect: Rect, view: View, recyclerView: RecyclerView, state: RecyclerView.State) {
        val childLayoutPosition = recyclerView.getChildLayoutPosition(view)
        // With spacing 20 and three items, the first gets 20 and 10, the middle gets 10 and 10,
        // and the last gets 10 and 20, so each gap is 20. An odd spacing such as 15 gives inner
        // gaps of 14, because of integer division.
        if (childLayoutPosition == 0) {
            rect.left = this.spacing
            rect.right = this.spacing / 2
        } else if (childLayoutPosition == activity.fightTogetherAdapter.data.size - 1) {
            rect.left = this.spacing / 2
            rect.right = this.spacing
        } else {
            rect.left = this.spacing / 2
            rect.right = this.spacing / 2
        }
    }
}
