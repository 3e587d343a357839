/*
 * Renders one coupon per row: the deduction amount through PriceUtils, the name, an optional
 * validity range, and a look chosen by the coupon's state code. The views that the state branches
 * touch are first reset to visible. Each branch then sets the background, the text colors and
 * whether the usage footer shows, so a reused row does not carry over another coupon's styling.
 */
package com.selravik.app.family.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.view.PriceUtils
import com.selravik.user.ui.api.dto.CouponResponseDTO

class CouponListAdapter : BaseQuickAdapter<CouponResponseDTO, BaseViewHolder>(R.layout.item_family_freigh_coupon) {

    /**
     * State codes matched against couponState: 1 is available, 2 is used, 3 is expired. The gift
     * pack adapter swaps the first two, so the numbers mean different things in the two lists.
     */
    private var availableState = 1L
    private var usedState = 2L
    private var expiredState = 3L


    override fun convert(helper: BaseViewHolder, item: CouponResponseDTO?) {
        val item_couponCl = helper.getView<LinearLayout>(R.id.item_couponCl)
        val couponAmountTv = helper.getView<TextView>(R.id.couponAmountTv)
        val couponName = helper.getView<TextView>(R.id.couponName)
        val couponTime = helper.getView<TextView>(R.id.couponTime)
        val couponUsedDesc = helper.getView<TextView>(R.id.couponUsedDesc)
        val giftPackUsedDescFl = helper.getView<FrameLayout>(R.id.giftPackUsedDescFl)

        item!!.run {
            // Both the formatted string and the raw amount go to PriceUtils, together with the
            // factor 0.5f.
            PriceUtils.setPriceWithScale(couponAmountTv, MoneyUtil.formatMoney(deductAmount), deductAmount, 0.5f)
            // The range is shown only when both ends are present. If either end is missing, the
            // time line is hidden instead of showing half a range.
            if (beginDate != null && endDate != null) {
                couponTime?.text = "$beginDate-$endDate"
                couponTime?.visibility = View.VISIBLE
            } else {
                couponTime?.visibility = View.GONE
            }
            // Reset before the state switch. Only the available branch hides the footer again.
            item_couponCl.visibility = View.VISIBLE
            giftPackUsedDescFl.visibility = View.VISIBLE
            couponUsedDesc.visibility = View.VISIBLE


            couponName.text = name ?: ""
            when (couponState) {
                usedState -> {
                    //已使用
                    item_couponCl.background = ContextCompat.getDrawable(mContext, R.drawable.bg_coupon_disable)
                    couponAmountTv.setTextColor(ContextCompat.getColor(mContext, R.color.color999999))
                    couponName.setTextColor(ContextCompat.getColor(mContext, R.color.colorbbbbbb))
                    couponUsedDesc.setTextColor(ContextCompat.getColor(mContext, R.color.color_cccccc))

                    // Appending an empty string makes a null userName show as the text "null".
                    couponUsedDesc.text = userName + ""

                    giftPackUsedDescFl.visibility = View.VISIBLE
                }
                availableState -> {
                    //可用
                    item_couponCl.background = ContextCompat.getDrawable(mContext, R.drawable.coupon_bg_item)
                    couponAmountTv.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color))
                    couponName.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))

                    giftPackUsedDescFl.visibility = View.GONE
                }
                expiredState -> {
                    //已过期
                    item_couponCl.background = ContextCompat.getDrawable(mContext, R.drawable.bg_coupon_disable)
                    couponAmountTv.setTextColor(ContextCompat.getColor(mContext, R.color.color999999))
                    couponName.setTextColor(ContextCompat.getColor(mContext, R.color.colorbbbbbb))
                    couponUsedDesc.setTextColor(ContextCompat.getColor(mContext, R.color.color_cccccc))
                    // Expired coupons keep the footer visible but clear its text, so no name from
                    // a previous binding remains.
                    couponUsedDesc.text = ""

                    giftPackUsedDescFl.visibility = View.VISIBLE
                }
            }
        }
    }


}
