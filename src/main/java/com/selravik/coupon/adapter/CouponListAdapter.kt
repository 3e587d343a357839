/*
 * Binds each coupon record to a list row, picking background, text colours, badge text and date
 * line from the coupon's state, crowd types and end date. convert does the full bind. Tapping the
 * info area flips the item's isShowDetail flag and requests a payload update, which
 * convertPayloads applies by touching only the detail text and the arrow. formatDate and
 * setDateRange build the time line from millisecond timestamps and fall back to the preformatted
 * string fields. The go-to-use button is registered as a child click, so the host gets that tap
 * through the adapter's item-child listener.
 */
package com.selravik.coupon.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.commonlib.utils.DateUtil
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.view.PriceUtils
import com.selravik.user.ui.api.dto.CouponResponseDTO

class CouponListAdapter : BaseQuickAdapter<CouponResponseDTO, BaseViewHolder>(R.layout.item_coupon_list) {
    /**
     * couponState values matched by the when in convert; any other value skips all state styling,
     * so the row keeps whatever the recycled view last showed.
     */
    val mStateUsable = 1L
    val mStateUsed = 2L
    val mStateExpired = 3L

    override fun convert(helper: BaseViewHolder, item: CouponResponseDTO?) {
        if (item == null) return
        val couponBg = helper.getView<ConstraintLayout>(R.id.clCouponBg)
        val tvPrice = helper.getView<TextView>(R.id.tvIntegral)
        val tvRule = helper.getView<TextView>(R.id.tvRule)
        val tvCouponName = helper.getView<TextView>(R.id.tvCouponName)
        val tvTime = helper.getView<TextView>(R.id.tvCouponTime)
        val couponInfo = helper.getView<ConstraintLayout>(R.id.couponInfo)
        val tvUse = helper.getView<TextView>(R.id.tvCouponUse)
        val tvInfo = helper.getView<TextView>(R.id.tvCouponInfo)
        val ivDetail = helper.getView<ImageView>(R.id.ivCouponDetail)
        val tvDetail = helper.getView<TextView>(R.id.tvCouponDetail)
        val couponUsedFl = helper.getView<FrameLayout>(R.id.couponUsedFl)
        val couponUsedDesc = helper.getView<TextView>(R.id.couponUsedDesc)
        val tvToUseCoupon = helper.getView<TextView>(R.id.tvToUseCoupon)
        // Fresh white rounded background for the info area on every bind, with a 9dp radius
        // converted to pixels; the guard only skips a negative result.
        val infoRadius = DpUtil.dp2px(mContext, 9f)
        val infoShape = GradientDrawable()
        infoShape.shape = GradientDrawable.RECTANGLE
        infoShape.setColor(Color.WHITE)
        if (infoRadius >= 0) {
            infoShape.cornerRadius = infoRadius.toFloat()
        }
        infoShape.setStroke(0, 0)
        couponInfo.background = infoShape
        // The formatted amount is the displayed text, while the raw deductAmount (0 when null) and
        // the 0.5 scale go to PriceUtils for sizing the price.
        val couPon = MoneyUtil.formatAmount(item.deductAmount)
        PriceUtils.setPriceWithScale(tvPrice, couPon, item.deductAmount?:0, 0.5f)
        tvCouponName.text = item.name
        tvDetail.setVisible(item.isShowDetail)
        tvRule.text = item.description
        tvDetail.text = item.couponManual
        // The badge follows the stacking flag unless the crowd list is exactly [6] or exactly two
        // entries containing 4 and 5; for example [4, 5, 6] has size 3, so it falls back to the
        // stacking label.
        if (item.applyCrowdType.isNullOrEmpty()) {
            if (item.isOverlayUse) {
                tvUse.text = "【可叠加使用】"
            } else {
                tvUse.text = "【不可叠加使用】"
            }
        } else {
            if (item.applyCrowdType!!.size == 1 && item.applyCrowdType!!.contains(6)) {
                tvUse.text = "【新会员专享】"
            } else if (item.applyCrowdType!!.size == 2 && item.applyCrowdType!!.contains(4)
                    && item.applyCrowdType!!.contains(5)) {
                tvUse.text = "【会员专享】"
            } else {
                if (item.isOverlayUse) {
                    tvUse.text = "【可叠加使用】"
                } else {
                    tvUse.text = "【不可叠加使用】"
                }
            }
        }
        // Each branch resets every state-dependent view (background, colours, overlay, button,
        // arrow, date), which recycled rows need.
        when (item.couponState) {
            mStateUsable -> {
                couponBg.setBackgroundResource(R.drawable.ic_coupon_enable)
                tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color))
                tvRule.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color))
                tvUse.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color))
                tvInfo.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color))
                val color1 = Color.WHITE
                val topRightRadius = DpUtil.dp2px(mContext, 6f)
                val bottomRightRadius = DpUtil.dp2px(mContext, 6f)
                val infoRadiusShape = GradientDrawable()
                infoRadiusShape.shape = GradientDrawable.RECTANGLE
                infoRadiusShape.setColor(color1)
                infoRadiusShape.setStroke(0, 0)
                // cornerRadii takes x/y pairs in top-left, top-right, bottom-right, bottom-left
                // order, so filling indices 4 to 7 rounds both bottom corners by 6dp and leaves
                // the top ones square.
                val radiI = FloatArray(8)
                radiI[0] = 0F
                radiI[1] = 0F
                radiI[2] = 0F
                radiI[3] = 0F
                radiI[4] = bottomRightRadius.toFloat()
                radiI[5] = bottomRightRadius.toFloat()
                radiI[6] = topRightRadius.toFloat()
                radiI[7] = topRightRadius.toFloat()
                infoRadiusShape.cornerRadii = radiI
                tvDetail.background = infoRadiusShape
                couponUsedFl.visibility = View.GONE
                // The go-to-use button shows only when rangeType is not 1 and a jumpUrl exists.
                if (item.rangeType != 1) {
                    tvToUseCoupon.setVisible(!item.jumpUrl.isNullOrEmpty())
                } else {
                    tvToUseCoupon.visibility = View.GONE
                }
                ivDetail.setImageResource(R.drawable.ic_red_open)
                try {
                    // A null couponEndDate gives a negative diff, so the row takes the plain date
                    // range.
                    val dateDiff = (item.couponEndDate ?: 0L) - (System.currentTimeMillis())
                    // Within three days (259,200,000 ms) the end time shows with a day count
                    // rounded up by the +1: 50 hours left is 180,000,000 ms, which divides to 2,
                    // shown as 3 days.
                    if (dateDiff > 0 && dateDiff <= 3 * 24 * 60 * 60 * 1000L) {
                        val day = dateDiff / (1000 * 60 * 60 * 24) + 1
                        tvTime?.visibility = View.VISIBLE
                        tvTime?.text = (formatDate(item.couponEndDate) ?: item.endDate) + "到期(仅剩" + day + "天)"
                    } else {
                        setDateRange(tvTime, item)
                    }
                } catch (e: Exception) {
                    setDateRange(tvTime, item)
                }
            }
            mStateUsed -> {
                couponBg.setBackgroundResource(R.drawable.ic_coupon_disable)
                tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                tvRule.setTextColor(ContextCompat.getColor(mContext, R.color.color999999))
                tvUse.setTextColor(ContextCompat.getColor(mContext, R.color.color999999))
                tvInfo.setTextColor(ContextCompat.getColor(mContext, R.color.color999999))
                val color = ContextCompat.getColor(mContext, R.color.ysf_grey_e4e4e4)
                val topRightRadius = DpUtil.dp2px(mContext, 6f)
                val bottomRightRadius = DpUtil.dp2px(mContext, 6f)
                val infoRadiusShape = GradientDrawable()
                infoRadiusShape.shape = GradientDrawable.RECTANGLE
                infoRadiusShape.setColor(color)
                infoRadiusShape.setStroke(0, 0)
                val radiI = FloatArray(8)
                radiI[0] = 0F
                radiI[1] = 0F
                radiI[2] = 0F
                radiI[3] = 0F
                radiI[4] = bottomRightRadius.toFloat()
                radiI[5] = bottomRightRadius.toFloat()
                radiI[6] = topRightRadius.toFloat()
                radiI[7] = topRightRadius.toFloat()
                infoRadiusShape.cornerRadii = radiI
                tvDetail.background = infoRadiusShape
                couponUsedFl.visibility = View.VISIBLE
                // The used overlay shows the user's name above the used label, split by a line
                // break.
                couponUsedDesc.text = "${item.userName}\n已使用"
                tvToUseCoupon.visibility = View.GONE
                ivDetail.setImageResource(R.drawable.icon_open)
                setDateRange(tvTime, item)
            }
            mStateExpired -> {
                couponBg.setBackgroundResource(R.drawable.ic_coupon_disable)
                tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                tvRule.setTextColor(ContextCompat.getColor(mContext, R.color.color999999))
                tvUse.setTextColor(ContextCompat.getColor(mContext, R.color.color999999))
                tvInfo.setTextColor(ContextCompat.getColor(mContext, R.color.color999999))
                ivDetail.setImageResource(R.drawable.icon_open)
                val color = ContextCompat.getColor(mContext, R.color.ysf_grey_e4e4e4)
                val topRightRadius = DpUtil.dp2px(mContext, 6f)
                val bottomRightRadius = DpUtil.dp2px(mContext, 6f)
                val infoRadiusShape = GradientDrawable()
                infoRadiusShape.shape = GradientDrawable.RECTANGLE
                infoRadiusShape.setColor(color)
                infoRadiusShape.setStroke(0, 0)
                val radiI = FloatArray(8)
                radiI[0] = 0F
                radiI[1] = 0F
                radiI[2] = 0F
                radiI[3] = 0F
                radiI[4] = bottomRightRadius.toFloat()
                radiI[5] = bottomRightRadius.toFloat()
                radiI[6] = topRightRadius.toFloat()
                radiI[7] = topRightRadius.toFloat()
                infoRadiusShape.cornerRadii = radiI
                tvDetail.background = infoRadiusShape
                couponUsedFl.visibility = View.VISIBLE
                couponUsedDesc.text = "已过期"
                tvToUseCoupon.visibility = View.GONE
                ivDetail.setImageResource(R.drawable.icon_open)
                setDateRange(tvTime, item)
            }
        }
        // The arrow turns 180 degrees while the detail is open; convertPayloads repeats this rule
        // for partial updates.
        if (item.isShowDetail) {
            ivDetail.rotation = 180f
        } else {
            ivDetail.rotation = 0f
        }
        // The flag lives on the data item, so it survives recycling; the payload makes the adapter
        // call convertPayloads instead of a full rebind.
        couponInfo.setOnClickListener {
            item.isShowDetail = !item.isShowDetail
            notifyItemChanged(helper.adapterPosition, "showDetailChanged")
        }
        helper.addOnClickListener(R.id.tvToUseCoupon)
    }

    /**
     * Returns null for a null timestamp so callers can fall back to their string field with the
     * elvis operator.
     */
    fun formatDate(time: Long?): String? {
        if (time == null) return null
        return DateUtil.formatByPattern("yyyy.MM.dd HH:mm", time)
    }

    /**
     * Hides the date line when either preformatted string is missing; otherwise each end prefers
     * its formatted timestamp and joins the two with a hyphen.
     */
    fun setDateRange(tvTime: TextView?, item: CouponResponseDTO) {
        if (item.beginDate == null || item.endDate == null) {
            tvTime?.visibility = View.GONE
        } else {
            tvTime?.visibility = View.VISIBLE
            tvTime?.text =
                (formatDate(item.couponBeginDate) ?: item.beginDate) + '-' + (formatDate(item.couponEndDate)
                ?: item.endDate)
        }
    }

    /**
     * A non-empty payload list comes from the toggle in convert and only refreshes detail
     * visibility and arrow rotation.
     */
    override fun convertPayloads(helper: BaseViewHolder, item: CouponResponseDTO?, payloads: MutableList<Any>) {
        super.convertPayloads(helper, item, payloads)
        if (payloads.isNotEmpty() && item != null) {
            val ivDetail = helper.getView<ImageView>(R.id.ivCouponDetail)
            val tvDetail = helper.getView<TextView>(R.id.tvCouponDetail)
            tvDetail.setVisible(item.isShowDetail)
            if (item.isShowDetail) {
                ivDetail.rotation = 180f
            } else {
                ivDetail.rotation = 0f
            }
        }
    }
}
