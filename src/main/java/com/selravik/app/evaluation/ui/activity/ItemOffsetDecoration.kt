/*
 * Sets item offsets: the first item gets a 15dp left edge, the last gets 10dp left and 15dp right,
 * and every other item gets 10dp left.
 */
package com.selravik.app.evaluation.ui.activity

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selravik.commonlib.utils.DpUtil

class ItemOffsetDecoration(val activity: PostEvaluationActivity) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(rect: Rect, view: View, recyclerView: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(rect, view, recyclerView, state)
        val childLayoutPosition = recyclerView.getChildLayoutPosition(view)
        val adapter = recyclerView.adapter
        if (adapter != null) {
            // The last-item check comes first, so a lone item (position 0, itemCount 1) gets 10dp
            // left and 15dp right rather than 15dp left.
            if (childLayoutPosition == adapter.itemCount - 1) {
                rect.left = DpUtil.dpToPx(activity, 10.0f)
                rect.right = DpUtil.dpToPx(activity, 15.0f)
            } else if (childLayoutPosition == 0) {
                rect.left = DpUtil.dpToPx(activity, 15.0f)
            } else {
                rect.left = DpUtil.dpToPx(activity, 10.0f)
            }
        }
    }
}
