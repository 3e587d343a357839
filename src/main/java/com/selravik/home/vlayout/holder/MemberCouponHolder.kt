/*
 * Shows the member coupon picture only when the item's obj is a MemberCouponDTO whose hasRight is
 * true; in every other case the image is hidden.
 */
package com.selravik.home.vlayout.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.home.dto.response.MemberCouponDTO
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vo.HomeAllResponseVO

/**
 * @description: 有权益时展示会员优惠券图片
 */
class MemberCouponHolder(context: Context, itemView: View) : VBaseHolder<Any?>(context, itemView) {
    override fun onBindData(position: Int, data: Any?) {
        bindCoupon(data as HomeAllResponseVO)
    }

    fun bindCoupon(item: HomeAllResponseVO) {
        // A null obj, or one of another type, makes coupon null, so the else branch hides the
        // image.
        val coupon = item.obj as? MemberCouponDTO
        val ivCoupon = itemView.findViewById<ImageView>(R.id.ivCoupon)
        if (coupon?.hasRight == true) {
            ivCoupon.visibility = View.VISIBLE
            // The picture comes from the component, not from the coupon object.
            HGImageLoaderManager.load(
                ImageLoaderOptions.Builder(ivCoupon, item.component?.picture ?: "").build()
            )
        } else {
            ivCoupon.visibility = View.GONE
        }
    }


}
