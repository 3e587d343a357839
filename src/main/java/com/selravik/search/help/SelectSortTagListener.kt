/*
 * Callback that reports the sort value of a tapped sort tag.
 */
package com.selravik.search.help

interface SelectSortTagListener {
    /**
     * 选择排序标签回调
     */
    fun onSortTagSelected(sortTag: String)
}
