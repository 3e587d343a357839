/*
 * A tappable filter tag that inflates a layout holding one text view, shows a label, and reports
 * toggles to a SelectFilterListener. A click flips the stored selected flag and passes the tag
 * name and the new flag to the listener. The click does not recolor the text, so the owner calls
 * setSelect to show the new state.
 */
package com.selravik.search.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selravik.app.R
import com.selravik.commonlib.NoDoubleClickListener
import com.selravik.search.help.SelectFilterListener

/**
 * 具有过滤功能的标签
 */
class FilterTagView(context: Context) : FrameLayout(context) {

    /** 标签组件 */
    private var tagText: TextView? = null

    /** 标签名称 */
    private var filterTag: String? = null

    /** 是否选中 */
    private var selected = false

    /** 过滤标签选择监听接口 */
    private var filterListener: SelectFilterListener? = null

    init {
        val itemView = View.inflate(context, R.layout.product_list_seach_tag_filter, null)
        tagText = itemView.findViewById(R.id.filterTv)
        addView(itemView)

        // 点击
        setOnClickListener(object : NoDoubleClickListener() {
            override fun onViewClick(view: View) {
                // The flag is flipped only inside this block, so with no listener registered a
                // click leaves the state unchanged.
                filterListener?.apply {
                    selected = !selected
                    onFilterSelected(filterTag, selected)
                }
            }
        })
    }

    /**
     * 设置标签名称
     */
    fun setFilterTag(tag: String?) {
        filterTag = tag
    }

    /**
     * 设置选中状态
     */
    fun setSelect(select: Boolean) {
        selected = select
        // A selected tag uses theme_color and an unselected one uses color_333333.
        val textColor: Int = if (selected) ContextCompat.getColor(context, R.color.theme_color) else ContextCompat.getColor(context, R.color.color_333333)
        tagText?.apply {
            // Each call copies the container's current background onto the inner text view, so the
            // label follows whatever background the owner has set on this view.
            background = this@FilterTagView.background
            setTextColor(textColor)
        }
    }

    /**
     * 注册过滤标签选择监听接口
     */
    fun setSelectFilterListener(selectFilterListener: SelectFilterListener) {
        filterListener = selectFilterListener
    }

    /**
     * 设置标签文字
     */
    fun setText(text: String?) {
        tagText?.text = text
    }
}
