/*
 * Callback that reports a filter tag and whether it is now selected.
 */
package com.selravik.search.help

interface SelectFilterListener {
    /**
     * 选择过滤标签时回调
     */
    fun onFilterSelected(filterTag: String?, isSelected: Boolean)
}
