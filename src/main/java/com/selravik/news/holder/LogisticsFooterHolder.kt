package com.selravik.news.holder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selravik.app.R
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.news.vo.LogisticsMsgVO

/**
 * Closes the rows of one message; shows the waybill number when the message has one.
 */
class LogisticsFooterHolder(context: Context, view: View) : VBaseHolder<LogisticsMsgVO>(context, view) {

    override fun onBindData(position: Int, data: LogisticsMsgVO) {
        val footer = findView<TextView>(R.id.logisticsFooter)
        if (data.logisticsNum.isNullOrEmpty()) {
            footer.visibility = View.GONE
        } else {
            footer.visibility = View.VISIBLE
            footer.text = "运单号：" + data.logisticsNum
        }
    }
}
