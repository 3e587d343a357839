/*
 * Data holder for one search sort option: its label, selected flag, sort keys, owning tab index
 * and type.
 */
package com.selravik.search.vo

import com.selravik.commonlib.NotProguard

@NotProguard
data class SearchSortVo(var name: String?,
                        var isSelect: Boolean = true, var sort: String?,
                        var sorts: MutableList<String>?, var tabIndex: Int, var type: Int) {

  /**
   * Values for the type field, which separate plain, price and filter options.
   */
  companion object {
    const val TAG_NORMAL = 0
    const val TAG_PRICE = 1
    const val TAG_FILTER = 2
  }
}
