package com.selravik.sale.bean

/**
 * One node of the after-sale progress bar: the line before it (start) and after it (end),
 * its title and time (null when the node is not reached yet), whether it is reached (signed)
 * and whether the next one is too (endSigned: colours the line after it).
 */
class AfterSaleHeadBean(
    val isStartVisible: Boolean,
    val isEndVisible: Boolean,
    val title: String,
    val time: Long?,
    val isSigned: Boolean,
    val isEndSigned: Boolean
)
