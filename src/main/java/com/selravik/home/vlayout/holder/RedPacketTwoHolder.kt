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
 * The two red packets of RedPacketTwoFloor, side by side: content entries 0 and 1, each dimmed once
 * received (receiveType 2). A tap goes to the floor's child-click handler, which tells the packets
 * apart by view id.
 */
class RedPacketTwoHolder(context: Context, view: View) : VBaseHolder<HomeAllResponseVO>(context, view) {

    override fun onBindData(position: Int, data: HomeAllResponseVO) {
        val packets = listOf(
            findView<ImageView>(R.id.ivRedPacketOne),
            findView<ImageView>(R.id.ivRedPacketTwo)
        )
        val statuses = data.obj as? List<*>
        packets.forEachIndexed { index, imageView ->
            val content = data.contentList.getOrNull(index)
            if (content == null) {
                imageView.visibility = View.INVISIBLE
                return@forEachIndexed
            }
            imageView.visibility = View.VISIBLE
            HGImageLoaderManager.load(
                ImageLoaderOptions.Builder(imageView, content.pictures?.firstOrNull() ?: "")
                    .setPlaceholder(R.drawable.placeholder)
                    .build()
            )
            val status = statuses?.getOrNull(index) as? CouponReceiveStatus
            imageView.imageAlpha = if (status?.receiveType == 2) RedPacketHolder.RECEIVED_ALPHA else 255
            bindClick(imageView)
        }
    }
}
