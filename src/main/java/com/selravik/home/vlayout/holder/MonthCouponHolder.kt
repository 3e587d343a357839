/*
 * Binds a single coupon card: the first content entry supplies the image, and an optional list of
 * receive statuses in obj decides whether the card shows its foreground layer and accepts clicks.
 */
package com.selravik.home.vlayout.holder

import android.content.Context
import android.view.View
import com.selravik.app.R
import com.selravik.app.comm.view.TwoLayerImageView
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.coupon.dto.CouponReceiveStatus
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vo.HomeAllResponseVO

class MonthCouponHolder(context: Context, view: View) : VBaseHolder<HomeAllResponseVO>(context, view) {

    override fun onBindData(position: Int, item: HomeAllResponseVO) {
        bindCoupon(item)
    }

    private fun bindCoupon(vo: HomeAllResponseVO) {
        // An empty or null list hides the card; the VISIBLE below undoes that when a recycled
        // holder gets data again.
        if (vo.contentList.isNullOrEmpty()) {
            itemView.visibility = View.GONE
            return
        }
        itemView.visibility = View.VISIBLE
        val couponDto = vo.contentList[0]
        val ivCoupon = itemView.findViewById<TwoLayerImageView>(R.id.ivCoupon)
        ivCoupon?.apply {
            val backgroundIV = backgroundIV
            HGImageLoaderManager.load(
                ImageLoaderOptions.Builder(backgroundIV, couponDto.pictures?.getOrNull(0) ?: "")
                    .setPlaceholder(R.drawable.placeholder)
                    .build()
            )
        }
        // Reset before the status check, so a recycled holder does not keep the foreground from an
        // earlier coupon.
        ivCoupon.setForegroundVisibility(false)
        bindClick(ivCoupon)
        if (vo.obj is List<*>) {
            (vo.obj as List<CouponReceiveStatus>?)?.takeIf { it.isNotEmpty() }?.let {
                val couponReceiveStatus = it.first()
                ivCoupon.apply {
                    // Only the first status counts: receiveType 2 shows the foreground, and the
                    // card is clickable only for receiveType 1.
                    setForegroundVisibility(couponReceiveStatus.receiveType == 2)
                    isClickable = couponReceiveStatus.receiveType == 1
                }
            }
        }
    }
}
