/*
 * A plain text sort tag that starts in color_333333 and, on click, marks itself selected, turns
 * theme_color and reports its sort tag string to a SelectSortTagListener. setHasSelect changes
 * only the flag, while setSelect also recolors, so an owner can clear the other tags' color
 * through setSelect.
 */
package com.selravik.search.view

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.selravik.app.R
import com.selravik.commonlib.NoDoubleClickListener
import com.selravik.search.help.SelectSortTagListener

class SortNormalTag(context: Context) : AppCompatTextView(context) {

    /** 排序标签监听接口 */
    private var sortTagListener: SelectSortTagListener? = null

    /** 排序标签 */
    private var sortTag: String? = null

    /** 是否被选中 */
    private var selected = false

    init {
        setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333))

        // 点击
        setOnClickListener(object : NoDoubleClickListener() {
            override fun onViewClick(view: View) {
                // Because this sets selected to true first, the check below always finds it true,
                // so only the listener's presence decides whether the event is sent.
                setSelect(true)
                if (sortTagListener != null && selected) {
                    // sortTag is force-unwrapped, so setSortTag must have been given a non-null
                    // value before any click while a listener is registered.
                    sortTagListener!!.onSortTagSelected(sortTag!!)
                }
            }
        })
    }

    /**
     * 设置是否有选中状态
     */
    fun setHasSelect(select: Boolean) {
        // Changes only the flag and leaves the text color as it was.
        selected = select
    }

    /**
     * 设置标签选中状态
     */
    fun setSelect(select: Boolean) {
        selected = select
        val textColor: Int = if (selected) ContextCompat.getColor(context, R.color.theme_color) else ContextCompat.getColor(context, R.color.color_333333)
        setTextColor(textColor)
    }

    /**
     * 注册排序标签监听接口
     */
    fun setSelectSortTagListener(listener: SelectSortTagListener?) {
        sortTagListener = listener
    }

    /**
     * 设置排序标签
     */
    fun setSortTag(tag: String?) {
        sortTag = tag
    }
}
