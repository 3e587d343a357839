/*
 * Adapts BaseQuickAdapter child-view clicks to a callback typed by T. Each click first sets
 * triggerDelay on the clicked view, then calls action only when isClickEnabled returns true.
 */
package com.selravik.extensions

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ItemChildClickWithTriggerAdapterListener<T>(
        private val triggerDelay: Long,
        private val action: (adapter: BaseQuickAdapter<T, BaseViewHolder>, view: View, position: Int) -> Unit
        ): BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
        view: View,
        position: Int
    ) {
        // 设置点击间隔
        view.setTriggerDelay(triggerDelay)
        // 仅在允许点击时响应
        if (view.isClickEnabled()) {
            // T is erased, so this cast only checks that adapter is a BaseQuickAdapter; item types
            // are not verified here.
            action(adapter as BaseQuickAdapter<T, BaseViewHolder>, view, position)
        }
    }
}
