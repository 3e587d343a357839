/*
 * Holds one selectable title and whether it is currently checked.
 */
package com.selravik.app.order

data class CancelOrderBean(var isChecked: Boolean = false, val title: String)
