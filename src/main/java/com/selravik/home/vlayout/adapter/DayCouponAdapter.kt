/*
 * Binds each coupon row of a benefit cycle: the amount in yuan, the name, and a description line.
 * That line is the validity range for a received coupon and the coupon's own description
 * otherwise. The coupon state also sets the row's selected flag and its opacity.
 */
package com.selravik.home.vlayout.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.home.vlayout.dto.CouponInfoDTO
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The coupons of one benefit cycle: amount, name, condition and the coupon's state; a received
 * coupon shows its validity dates.
 */
class DayCouponAdapter(val context: Context) :
    BaseQuickAdapter<CouponInfoDTO, BaseViewHolder>(R.layout.item_home_day_coupon) {

    override fun convert(helper: BaseViewHolder, item: CouponInfoDTO) {
        helper.setText(R.id.tvDayCouponAmount, MoneyUtil.convertFen2YuanString(item.deductAmount))
        helper.setText(R.id.tvDayCouponName, item.couponName ?: "")
        // State 3 counts as received. Dates are shown only then, and only when both dates are
        // present; otherwise the description is used.
        val received = item.couponState == 3
        val begin = item.couponBeginDate
        val end = item.couponEndDate
        val desc = if (received && begin != null && end != null) {
            // Begin and end are read as epoch milliseconds and printed as MM.dd in the default
            // locale, giving for example 03.01-03.07.
            val format = SimpleDateFormat("MM.dd", Locale.getDefault())
            "${format.format(Date(begin))}-${format.format(Date(end))}"
        } else {
            item.description ?: ""
        }
        helper.setText(R.id.tvDayCouponDesc, desc)
        helper.itemView.isSelected = received
        // States 2 and 3 draw at full opacity. Any other state, including null, draws at half
        // opacity.
        helper.itemView.alpha = if (item.couponState == 2 || received) 1f else 0.5f
    }
}
