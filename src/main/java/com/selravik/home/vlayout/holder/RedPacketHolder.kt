/*
 * Binds one red-packet image from the first content entry and hides the whole item when there is
 * none. The packet is dimmed when the status the floor fetched says it was received.
 */
package com.selravik.home.vlayout.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.coupon.dto.CouponReceiveStatus
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vo.HomeAllResponseVO

/**
 * The single red packet of RedPacketFloor: the first content entry's picture; a received packet
 * (receiveType 2) is dimmed. A tap goes to the floor's child-click handler.
 */
class RedPacketHolder(context: Context, view: View) : VBaseHolder<HomeAllResponseVO>(context, view) {

    override fun onBindData(position: Int, data: HomeAllResponseVO) {
        val ivRedPacket = findView<ImageView>(R.id.ivRedPacket)
        val content = data.contentList.firstOrNull()
        if (content == null) {
            itemView.visibility = View.GONE
            return
        }
        itemView.visibility = View.VISIBLE
        HGImageLoaderManager.load(
            ImageLoaderOptions.Builder(ivRedPacket, content.pictures?.firstOrNull() ?: "")
                .setPlaceholder(R.drawable.placeholder)
                .build()
        )
        // obj is read as a list whose first element is a CouponReceiveStatus. Any other shape
        // yields null, and the packet stays fully opaque.
        val status = (data.obj as? List<*>)?.firstOrNull() as? CouponReceiveStatus
        // imageAlpha ranges from 0 to 255, so 128 is about half opacity. Setting 255 resets a view
        // that was reused from a received packet.
        ivRedPacket.imageAlpha = if (status?.receiveType == 2) RECEIVED_ALPHA else 255
        bindClick(ivRedPacket)
    }

    companion object {
        /**
         * RedPacketTwoHolder uses the same value, so both floors dim received packets alike.
         */
        const val RECEIVED_ALPHA = 128
    }
}
