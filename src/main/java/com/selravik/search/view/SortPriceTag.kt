/*
 * A price sort tag with a label and an arrow icon that switches between two sort keys held in
 * sortTags: index 0 is the default key and index 1 is the reverse key. Each click flips ascending
 * and then dispatches. An unselected tag always sends index 0, while a selected one picks the
 * index from the new ascending value. The click does not change selection, icon or color; the
 * owner calls setSelect, which draws the icon from the current ascending value.
 */
package com.selravik.search.view

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selravik.app.R
import com.selravik.commonlib.NoDoubleClickListener
import com.selravik.search.help.SelectSortTagListener

class SortPriceTag(context: Context) : FrameLayout(context) {

    /** 是否升序，用来作为降序还是升序排列的判断依据 */
    private var ascending = true

    /** 标签组件 */
    private val nameView: TextView

    /** 排序图标组件 */
    private val iconView: ImageView

    /** 排序标签监听接口 */
    private var sortTagListener: SelectSortTagListener? = null

    /** 标签排序可选的数量 */
    private val sortTagCount = 2

    /** 降序排序的下标 */
    private val reverseSortIndex = 1

    /** 默认排序下标 */
    private var defaultSortIndex = 0

    /** 排序标签 */
    private var sortTags: List<String>? = null

    /** 是否选中 */
    private var selected = false

    init {
        val sortTag = View.inflate(context, R.layout.product_list_seach_tag_price, null)
        nameView = sortTag.findViewById(R.id.product_list_seachtag_price_name)
        iconView = sortTag.findViewById(R.id.product_list_seachtag_iv)
        addView(sortTag)

        // 点击
        setOnClickListener(object : NoDoubleClickListener() {
            override fun onViewClick(view: View) {
                // 每次点击都在升序和降序之间切换
                ascending = !ascending
                // Trace: after setSelect(false) ascending is false, so a click makes it true and
                // sends index 0. The owner then calls setSelect(true), which shows the up icon.
                // The next click makes ascending false and sends index 1.
                if (!selected) {
                    // 未选中时使用默认排序
                    dispatchSortTag(this@SortPriceTag, defaultSortIndex)
                } else {
                    // 已选中时根据升降序切换
                    dispatchSortTag(this@SortPriceTag, if (ascending) defaultSortIndex else reverseSortIndex)
                }
            }
        })
    }

    /**
     * 向外部分发点击价格标签事件
     */
    private fun dispatchSortTag(tag: SortPriceTag, index: Int) {
        // Dispatch needs exactly sortTagCount (2) tags and an index below 2. Otherwise the
        // listener gets nothing and only an error is logged. The callers pass only 0 or 1.
        if (tag.sortTags != null && tag.sortTags!!.size == sortTagCount && index < sortTagCount) {
            tag.sortTagListener?.onSortTagSelected(tag.sortTags!![index])
        } else {
            Log.e("SortPriceTag", "sortTags数据错误")
        }
    }

    /**
     * 设置是否有选中状态
     */
    fun setHasSelect(select: Boolean) {
        // Updates the flag only; the icon, the text color and ascending keep their values.
        selected = select
    }

    /**
     * 设置标签选中状态
     */
    fun setSelect(select: Boolean) {
        selected = select
        // The icon reflects ascending as it stands after the click: an up arrow when it is true
        // and a blue down arrow when it is false.
        if (selected) {
            if (ascending) {
                iconView.setImageResource(R.drawable.icon_top_bule)
            } else {
                iconView.setImageResource(R.drawable.icon_bottom_blue)
            }
        } else {
            iconView.setImageResource(R.drawable.icon_bottom_gray)
            // Clearing ascending here makes the next click send the default key.
            ascending = false
        }

        val textColor: Int = if (selected) ContextCompat.getColor(context, R.color.theme_color) else ContextCompat.getColor(context, R.color.color_333333)
        nameView.setTextColor(textColor)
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
    fun setSortTags(tags: List<String>?) {
        sortTags = tags
    }

    /**
     * 设置标签文字
     */
    fun setText(text: String?) {
        nameView.text = text
    }
}
