package com.selravik.home.vlayout.vo

/**
 * Mutable holder whose fields all default to null, so any may be absent.
 */
data class FreeOrderVO(
    var restoreTime: String? = null,
    var progressVO: List<FreeOrderProgressVO>? = null,
    var freeOrderCardVO: List<FreeOrderCardVO>? = null,
    var des: String? = null
)
