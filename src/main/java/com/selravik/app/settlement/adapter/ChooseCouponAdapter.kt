/*
 * Binds each coupon row in a coupon-choice list, styling it by couponState and checkType. Unused
 * coupons whose checkType is not UNABLE get the enabled look, with a checkbox image that reflects
 * CHECKED. Unused UNABLE coupons and coupons in any other state go through bindUnableStyle, which
 * fills the reason panel and the expandable detail text. Tapping the reason panel flips the item's
 * isShowDetail and requests a partial rebind with a payload, so convertPayloads refreshes only the
 * detail text and the arrow. The expiry line shows a countdown when the end date is within three
 * days, and otherwise shows the begin-end range from bindValidity.
 */
package com.selravik.app.settlement.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.app.settlement.dto.response.CouponDTO
import com.selravik.commonlib.utils.DateUtil
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.view.PriceUtils

/**
 * Description:选择优惠券适配器
 */
class ChooseCouponAdapter(list: List<CouponDTO>?) :
    BaseQuickAdapter<CouponDTO, BaseViewHolder>(R.layout.item_choose_coupon, list) {

    override fun convert(helper: BaseViewHolder, item: CouponDTO?) {
        item ?: return
        val tvCouponLabel: ViewGroup = helper.getView<ConstraintLayout>(R.id.tvCouponLabel)
        val tvCouponAmount: TextView = helper.getView(R.id.tvCouponAmount)
        val tvCouponRule: TextView = helper.getView(R.id.tvCouponRule)
        val tvCouponName: TextView = helper.getView(R.id.tvCouponName)
        val tvCouponTime: TextView = helper.getView(R.id.tvCouponTime)
        val couponItemCb: ImageView = helper.getView(R.id.couponItemCb)
        val viewUnableReason: ViewGroup = helper.getView<ConstraintLayout>(R.id.unableReason)
        val ivDetailArr: ImageView = helper.getView(R.id.ivCouponDetail)
        // The arrow points up (180°) while the detail is expanded. convertPayloads applies the
        // same rule, so the full bind and the partial bind agree.
        if (item.isShowDetail) {
            ivDetailArr.rotation = 180f
        } else {
            ivDetailArr.rotation = 0f
        }
        // The flag lives on the model rather than the view, so the expanded state follows the item
        // when rows are recycled. The non-empty payload lets the rebind go through convertPayloads
        // instead of a full convert.
        viewUnableReason.setOnClickListener {
            item.isShowDetail = !item.isShowDetail
            notifyItemChanged(helper.adapterPosition, "showDetailChanged")
        }

        //金额
        val formatMoney = MoneyUtil.formatMoney(item.deductAmount)
        // A null deductAmount is passed as 0L for the numeric argument, alongside the formatted
        // text.
        PriceUtils.setPrice(tvCouponAmount, formatMoney, item.deductAmount ?: 0L)
        tvCouponName.text = item.couponName
        tvCouponRule.text = item.description
        val couponState = item.couponState
        // Only "NOT_USE" coupons keep a visible checkbox. Any other state, including null, gets
        // the disabled look and a hidden, disabled checkbox.
        when (couponState) {
            "NOT_USE" -> {
                // The reason panel is shown for every unused coupon, including selectable ones.
                viewUnableReason.visibility = View.VISIBLE
                when (item.checkType) {
                    "UNABLE" -> {
                        // UNABLE coupons get the disabled styling, but the checkbox stays visible
                        // and enabled and always shows the unselected image.
                        bindUnableStyle(helper, item)
                        couponItemCb.run {
                            isEnabled = true
                            visibility = View.VISIBLE
                            setImageResource(R.drawable.coupon_unselected)
                        }
                    }
                    else -> {
                        // Clearing the root background undoes the disabled background that
                        // bindUnableStyle may have left on a recycled row.
                        helper.getView<ConstraintLayout>(R.id.couponRoot).background = null
                        tvCouponLabel.setBackgroundResource(R.drawable.ic_coupon_enable)
                        tvCouponAmount.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.theme_color
                            )
                        )
                        tvCouponRule.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.theme_color
                            )
                        )
                        couponItemCb.run {
                            isEnabled = true
                            visibility = View.VISIBLE
                            // A checkType of "CHECKED" shows the selected image, and any other
                            // non-UNABLE value shows the unselected one.
                            setImageResource(if ("CHECKED" == item.checkType) R.drawable.coupon_selected else R.drawable.coupon_unselected)
                        }
                    }
                }
            }
            else -> {
                bindUnableStyle(helper, item)
                couponItemCb.run {
                    isEnabled = false
                    visibility = View.GONE
                }
            }
        }
        try {
            // A null endDate counts as 0, which makes the remaining time negative. The row then
            // falls to bindValidity, which hides the time line because endDate is null.
            val reduceTime = (item.endDate ?: 0) - System.currentTimeMillis()
            // This gives whole days left plus one. For example, 36 hours left gives 36h / 24h = 1,
            // plus 1 = 2, so the text reads "仅剩2天".
            val day = reduceTime / (1000 * 60 * 60 * 24) + 1
            // The range is 1 to 259,200,000 ms, which is up to three days. Expired coupons (≤ 0)
            // and those further out show the date range instead.
            if (reduceTime in 1..(3 * 24 * 60 * 60 * 1000)) {
                tvCouponTime?.visibility = View.VISIBLE
                tvCouponTime?.text = "${(formatDate(item.endDate) + "到期(仅剩" + day + "天)")}"
            } else {
                bindValidity(tvCouponTime, item)
            }
        } catch (e: Exception) {
            // Any exception while building the countdown falls back to the plain validity range.
            bindValidity(tvCouponTime, item)
        }
        // Registers the checkbox as a child-click view, so the adapter's item-child click listener
        // receives the selection taps.
        helper.addOnClickListener(R.id.couponItemCb)
    }

    /**
     * Applies the disabled look: a grey root background, a dark amount and grey rule text. The
     * reason panel gets a white background with 9dp corners, and the detail text a grey one with
     * only its two bottom corners rounded by 6dp. The detail visibility follows isShowDetail.
     */
    fun bindUnableStyle(helper: BaseViewHolder, item: CouponDTO) {
        helper.itemView.findViewById<ConstraintLayout>(R.id.couponRoot)
            .setBackgroundResource(R.drawable.ic_coupon_disable)
        helper.itemView.findViewById<AppCompatTextView>(R.id.tvCouponAmount)
            .setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))

        helper.itemView.findViewById<TextView>(R.id.tvCouponRule)
            .setTextColor(ContextCompat.getColor(mContext, R.color.color999999))
        val tvUnableReason: TextView = helper.getView(R.id.tvUnableReason)
        val viewUnableReason: ViewGroup = helper.getView<ConstraintLayout>(R.id.unableReason)
        val ivDetailArr: ImageView = helper.getView(R.id.ivCouponDetail)
        val tvDetail: TextView = helper.getView(R.id.tvCouponDetail)

        val radii = DpUtil.dpToPx(mContext, 9f)
        val unableBg = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(Color.WHITE)
        }
        // The corner radius is applied only when the dp conversion gives a non-negative value.
        if (radii >= 0) {
            unableBg.cornerRadius = radii.toFloat()
        }
        unableBg.setStroke(0, 0)
        viewUnableReason.background = unableBg
        viewUnableReason.visibility = View.VISIBLE
        val detailNormalBg = ContextCompat.getColor(mContext, R.color.ysf_grey_e4e4e4)
        val topLeftRadii = DpUtil.dpToPx(mContext, 6f)
        val bottomRightRadii = DpUtil.dpToPx(mContext, 6f)
        val d = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(detailNormalBg)
            setStroke(0, 0)
            // The eight values are x/y pairs for top-left, top-right, bottom-right and
            // bottom-left. The top corners stay square and both bottom corners get 6dp.
            cornerRadii =
                floatArrayOf(
                    0f,
                    0f,
                    0f,
                    0f,
                    bottomRightRadii.toFloat(),
                    bottomRightRadii.toFloat(),
                    topLeftRadii.toFloat(),
                    topLeftRadii.toFloat()
                )
        }
        tvDetail.background = d
        tvDetail.setVisible(item.isShowDetail)
        tvUnableReason.text = item.hints
        ivDetailArr.setImageResource(R.drawable.icon_open)
        // A null couponManual clears the detail text instead of leaving the text from a recycled
        // row.
        tvDetail.text = item.couponManual ?: ""
    }

    /**
     * If either date is null, the time line is hidden. Otherwise it shows "begin-end", with each
     * date formatted as yyyy.MM.dd HH:mm.
     */
    fun bindValidity(tvCouponTime: TextView?, item: CouponDTO) {
        if (item.beginDate == null || item.endDate == null) {
            tvCouponTime?.run {
                visibility = View.GONE
            }
        } else {
            tvCouponTime?.visibility = View.VISIBLE
            tvCouponTime?.text = String.format(
                "%s-%s",
                formatDate(item.beginDate),
                formatDate(item.endDate)
            )
        }
    }

    /**
     * A null timestamp yields an empty string rather than a formatted date.
     */
    fun formatDate(timestamp: Long?): String {
        if (timestamp == null) return ""
        return DateUtil.formatByPattern("yyyy.MM.dd HH:mm", timestamp)
    }

    /**
     * This is the partial bind reached through notifyItemChanged with a payload. It returns early
     * for an empty payload list or a null item, and otherwise only syncs the detail visibility and
     * the arrow rotation.
     */
    override fun convertPayloads(helper: BaseViewHolder, item: CouponDTO?, payloads: MutableList<Any>) {
        super.convertPayloads(helper, item, payloads)
        if (payloads.isEmpty() || item == null) return
        val ivDetailArr: ImageView = helper.getView(R.id.ivCouponDetail)
        val tvDetail: TextView = helper.getView(R.id.tvCouponDetail)
        tvDetail.setVisible(item.isShowDetail)
        if (item.isShowDetail) {
            ivDetailArr.rotation = 180f
        } else {
            ivDetailArr.rotation = 0f
        }
    }
}
