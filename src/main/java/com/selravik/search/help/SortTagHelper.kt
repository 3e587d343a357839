/*
 * Builds a row of equal-width sort tabs in a LinearLayout from SearchSortVo entries, then appends
 * one fixed filter tab. Each child view's tag holds its kind as an Int (0 normal sort, 1 price
 * sort, 2 filter). clearFilterSelection and refreshTagSelection read that tag back to cast and
 * update each child. selectedIndex is the shared state: taps and selectTab write it,
 * refreshTagSelection paints it, and the two listeners receive the chosen values.
 */
package com.selravik.search.help

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.LinearLayout.LayoutParams
import com.growingio.android.sdk.autoburry.VdsAgent
import com.selravik.search.view.FilterTagView
import com.selravik.search.view.SortNormalTag
import com.selravik.search.view.SortPriceTag
import com.selravik.search.vo.SearchSortVo

class SortTagHelper(
        private val context: Context,
        private val sortContents: LinearLayout
) {
    /**
     * While this is null, filter taps are neither passed on nor shown as selected.
     */
    private var filterListener: SelectFilterListener? = null
    private var sortTagListener: SelectSortTagListener? = null
    /**
     * Child position of the highlighted sort tab; starts at the first tab.
     */
    private var selectedIndex = 0

    /**
     * Rebuilds all children; an empty list returns at once and leaves the previous tabs and
     * visibility unchanged.
     */
    fun bindSortTags(sortVos: List<SearchSortVo>) {
        if (sortVos.isEmpty()) {
            return
        }
        sortContents.removeAllViews()
        if (sortVos.isEmpty()) {
            sortContents.visibility = View.INVISIBLE
            VdsAgent.onSetViewVisibility(this@SortTagHelper.sortContents, View.INVISIBLE)
        } else {
            sortContents.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(this@SortTagHelper.sortContents, View.VISIBLE)
            val size = sortVos.size
            // Views are added in list order, so a vo's tabIndex equals its child position as long
            // as every entry has type 0 or 1; entries of other types add no view.
            for (i in 0 until size) {
                val vo = sortVos[i]
                vo.isSelect = selectedIndex == i
                vo.tabIndex = i
                if (vo.type == 0) {
                    val tag = SortNormalTag(context)
                    tag.gravity = Gravity.CENTER
                    tag.layoutParams = LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                    // Storing the type lets the later passes cast the child to the right view
                    // class.
                    tag.tag = vo.type
                    tag.text = vo.name
                    tag.setSortTag(vo.sort)
                    tag.setSelect(vo.isSelect)
                    tag.setSelectSortTagListener(object : SelectSortTagListener {
                        override fun onSortTagSelected(sortTag: String) {
                            handleSortTagClick(this@SortTagHelper, vo.tabIndex, sortTag)
                        }
                    })
                    sortContents.addView(tag)
                } else if (vo.type == 1) {
                    val tag = SortPriceTag(context)
                    tag.layoutParams = LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                    tag.tag = vo.type
                    tag.setText(vo.name)
                    tag.setSortTags(vo.sorts)
                    tag.setSelect(vo.isSelect)
                    tag.setSelectSortTagListener(object : SelectSortTagListener {
                        override fun onSortTagSelected(sortTag: String) {
                            handleSortTagClick(this@SortTagHelper, vo.tabIndex, sortTag)
                        }
                    })
                    sortContents.addView(tag)
                }
            }
            // The filter tab is always appended last and starts unselected; its type tag is what
            // clearFilterSelection matches against 2.
            val saleSort = SearchSortVo("贵就赔", false, "SALE_DESC", null, 4, 2)
            val tag = FilterTagView(context)
            tag.layoutParams = LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
            tag.tag = saleSort.type
            tag.setText(saleSort.name)
            tag.setFilterTag(saleSort.sort)
            tag.setSelect(saleSort.isSelect)
            tag.setSelectFilterListener(object : SelectFilterListener {
                override fun onFilterSelected(filterTag: String?, isSelected: Boolean) {
                    // The tab's selection is updated only after the outer listener has been told.
                    val listener = this@SortTagHelper.filterListener
                    if (listener != null) {
                        listener.onFilterSelected(filterTag, isSelected)
                        tag.setSelect(isSelected)
                    }
                }
            })
            sortContents.addView(tag)
        }
    }

    fun setFilterListener(listener: SelectFilterListener) {
        this.filterListener = listener
    }

    fun setSortTagListener(listener: SelectSortTagListener) {
        this.sortTagListener = listener
    }

    /**
     * Clears the filter before repainting the sort tabs, so a tab chosen in code also resets the
     * filter tab; sortTagListener is not called here.
     */
    fun selectTab(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
        clearFilterSelection()
        refreshTagSelection()
    }

    /**
     * Unselects every child tagged 2; sort tabs keep their state.
     */
    fun clearFilterSelection() {
        var i = 0
        val size = sortContents.childCount
        while (i < size) {
            val tag = sortContents.getChildAt(i)
            if (tag.tag as Int == 2) {
                (tag as FilterTagView).setSelect(false)
            }
            i++
        }
    }

    /**
     * Selects the sort tab whose child index equals selectedIndex and unselects the others,
     * skipping the filter child. With selectedIndex 1, child 1 is selected and children 0 and 2
     * are unselected.
     */
    fun refreshTagSelection() {
        val size = sortContents.childCount
        for (i in 0 until size) {
            val tagView = sortContents.getChildAt(i)
            val tag = tagView.tag as Int
            if (tag == 0) {
                (tagView as SortNormalTag).setSelect(i == selectedIndex)
            } else if (tag == 1) {
                (tagView as SortPriceTag).setSelect(i == selectedIndex)
            }
        }
    }

    companion object {
        /**
         * Runs on every sort tab tap. It stores the tapped position, notifies sortTagListener,
         * then repaints, so the listener already sees the new selectedIndex. The filter tab's
         * state is left as it is.
         */
        private fun handleSortTagClick(helper: SortTagHelper, tabIndex: Int, sortTag: String) {
            helper.selectedIndex = tabIndex
            val listener = helper.sortTagListener
            listener?.onSortTagSelected(sortTag)
            helper.refreshTagSelection()
        }
    }
}
