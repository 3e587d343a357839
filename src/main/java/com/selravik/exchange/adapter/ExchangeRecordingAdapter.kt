/*
 * Binds each exchange record to one row of item_layout_exchange_record, showing its name, its
 * exchange time formatted as yyyy-MM-dd HH:mm, and its description.
 */
package com.selravik.exchange.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.commonlib.utils.DateUtil
import com.selravik.exchange.dto.ExchangeCodeResultVO

class ExchangeRecordingAdapter :BaseQuickAdapter<ExchangeCodeResultVO,BaseViewHolder>(R.layout.item_layout_exchange_record){
    override fun convert(holder: BaseViewHolder, vo: ExchangeCodeResultVO?) {
        holder.getView<TextView>(R.id.exchangeRecordDecs).text = vo?.run {
            name
        }?:""
        holder.getView<TextView>(R.id.exchangeRecordTime).text =
            DateUtil.formatByPattern("yyyy-MM-dd HH:mm", vo?.exchangeTime ?: 0L)
        val exchangeRecordMoney = holder.getView<TextView>(R.id.exchangeRecordMoney)
        // The money view shows description, not amount. With a null vo this view is not touched
        // and keeps the text it last showed.
        vo?.run {
            exchangeRecordMoney.text = description ?: ""
        }
    }
}
