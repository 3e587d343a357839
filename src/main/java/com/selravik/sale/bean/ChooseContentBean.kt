/*
 * Pairs a display label with its value, and either one may be null.
 */
package com.selravik.sale.bean

class ChooseContentBean(
    val label: String?,
    val value: String?
)
