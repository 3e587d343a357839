/*
 * Wraps a vlayout item-click callback. Every click first sets triggerDelay on the view, then runs
 * action with the view, position and item only when isClickEnabled returns true.
 */
package com.selravik.extensions

import android.view.View
import com.selravik.home.vlayout.base.OnItemClickListener

class ItemClickWithTriggerListener<T>(
        private val triggerDelay: Long,
        private val action: (view: View, position: Int, item: T) -> Unit
        ): OnItemClickListener<T> {

    override fun onItemClick(view: View, position: Int, item: T) {
        // 设置点击间隔
        view.setTriggerDelay(triggerDelay)
        // 仅在允许点击时响应
        if (view.isClickEnabled()) {
            action(view, position, item)
        }
    }
}
