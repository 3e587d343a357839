package com.selravik.news.holder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selravik.app.R
import com.selravik.home.vlayout.base.VBaseHolder

/**
 * Title of a service message (and of messages of an unknown type).
 */
class ServiceTitleHolder(context: Context, view: View) : VBaseHolder<String>(context, view) {

    override fun onBindData(position: Int, data: String) {
        findView<TextView>(R.id.serviceTitle).text = data
    }
}
