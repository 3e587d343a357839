/*
 * Binds each name/value pair into an order-detail row. A copy button appears only on the
 * order-number row, and taps on it reach the adapter's child click listener.
 */
package com.selravik.app.order

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R

/**
 * des 我的订单 - 订单详情 - 列表
 */
class OrderDetailAdapter : BaseQuickAdapter<OrderDetailBean, BaseViewHolder>(R.layout.item_order_detail) {
    override fun convert(helper: BaseViewHolder, item: OrderDetailBean?) {
        val copyTv = helper.getView<TextView>(R.id.copyTv)
        helper.setText(R.id.itemOrderDetailName, item!!.name)
        helper.setText(R.id.itemOrderDetailValue, item.value)
        // The match is exact equality including the full-width colon, so a label without it gets
        // no copy button.
        if ("订单编号：" == item.name) {
            copyTv.visibility = View.VISIBLE
        } else {
            copyTv.visibility = View.GONE
        }
        helper.addOnClickListener(R.id.copyTv)
    }
}
