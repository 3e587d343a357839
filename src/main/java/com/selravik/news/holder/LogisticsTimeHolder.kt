/*
 * Shows a message's push time, passed in as a Long, as text formatted by DateUtil.
 */
package com.selravik.news.holder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selravik.app.R
import com.selravik.commonlib.utils.DateUtil
import com.selravik.home.vlayout.base.VBaseHolder

/**
 * Push time of a message, above its rows.
 */
class LogisticsTimeHolder(context: Context, view: View) : VBaseHolder<Long>(context, view) {

    override fun onBindData(position: Int, data: Long) {
        // The pattern gives year, month and day, then 24-hour hours and minutes; seconds are
        // dropped.
        findView<TextView>(R.id.logisticsTime).text = DateUtil.formatWithPattern(data, "yyyy-MM-dd HH:mm")
    }
}
