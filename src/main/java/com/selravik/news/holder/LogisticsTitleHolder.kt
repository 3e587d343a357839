package com.selravik.news.holder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selravik.app.R
import com.selravik.home.vlayout.base.VBaseHolder

/**
 * State title of a logistics message, e.g. shipped or delivered.
 */
class LogisticsTitleHolder(context: Context, view: View) : VBaseHolder<String>(context, view) {

    override fun onBindData(position: Int, data: String) {
        findView<TextView>(R.id.logisticsTitle).text = data
    }
}
