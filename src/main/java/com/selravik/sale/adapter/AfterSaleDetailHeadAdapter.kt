/*
 * Binds one row of an after-sale progress display from an AfterSaleHeadBean. Each row sets the
 * visibility of its start and end connector lines, its title and an optional timestamp, then draws
 * the row in the highlight colour or in grey. Each row reads only its own bean, so lines join up
 * across rows only if the list builder sets isStartVisible, isEndVisible and isEndSigned
 * consistently.
 */
package com.selravik.sale.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.commonlib.utils.DateUtil
import com.selravik.sale.bean.AfterSaleHeadBean

class AfterSaleDetailHeadAdapter : BaseQuickAdapter<AfterSaleHeadBean, BaseViewHolder>(R.layout.item_aftersale_head) {
    override fun convert(helper: BaseViewHolder, item: AfterSaleHeadBean?) {
        // A null item throws here, before any view is touched.
        val headBean  = item!!
        helper.setVisible(R.id.startLine, item.isStartVisible)
        helper.setVisible(R.id.endLine, item.isEndVisible)
        helper.setText(R.id.titleTv, item.title)
        // With no time the timestamp view is set GONE rather than left blank, so it takes no space
        // in the row.
        if(item.time == null) {
            helper.setGone(R.id.eventTimeTv, false)
        } else {
            helper.setGone(R.id.eventTimeTv, true)
            // The pattern's embedded newline puts the date on one line and the clock time on the
            // next.
            helper.setText(R.id.eventTimeTv, DateUtil.formatWithPattern(item.time, "yyyy-MM-dd\nHH:mm:ss"))
        }

        // For a signed row the start line is always highlighted, but the end line is highlighted
        // only when isEndSigned is also set.
        if(headBean.isSigned) {
            helper.setBackgroundColor(R.id.startLine, ContextCompat.getColor(mContext, R.color.colorBuyNow))
            if(headBean.isEndSigned) {
                helper.setBackgroundColor(R.id.endLine, ContextCompat.getColor(mContext, R.color.colorBuyNow))
            } else {
                helper.setBackgroundColor(R.id.endLine, ContextCompat.getColor(mContext, R.color.global_line_color))
            }
            helper.setImageResource(R.id.statusImg, R.drawable.icon_express_signed)
            helper.setTextColor(R.id.titleTv, ContextCompat.getColor(mContext, R.color.color_333333))
        } else {
            // An unsigned row greys both lines, the icon and the title whatever isEndSigned holds.
            helper.setBackgroundColor(R.id.startLine, ContextCompat.getColor(mContext, R.color.global_line_color))
            helper.setBackgroundColor(R.id.endLine, ContextCompat.getColor(mContext, R.color.global_line_color))
            helper.setImageResource(R.id.statusImg, R.drawable.icon_signed_grey)
            helper.setTextColor(R.id.titleTv, ContextCompat.getColor(mContext, R.color.colorbbbbbb))
        }
    }
}
