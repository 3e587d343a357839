package com.selravik.app.order.vo

import com.selravik.app.R

/**
 * One row of a parcel's tracking list. state is shown as the row title (empty when it repeats
 * the row above) and content as its text; iconRes is the dot or state icon.
 */
class ExpressDetailItemVO {
    var state: String = ""
    var content: String = ""
    var iconRes: Int = R.drawable.shape_circle_dddddd_radius4
    var time: Long = 0

    val title: String
        get() = state

    val desc: String
        get() = content
}
