/*
 * Fills a ViewFlipper with one inflated text row per message, each row colored and tappable to
 * open its route. Flipping starts automatically only when there are two or more rows.
 */
package com.selravik.app.comm.util

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.annotation.ColorRes
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.app.settlement.dto.response.MessageDTO
import com.selravik.commonlib.biz.BizRouterUtil

object FlipperHelper {

    /**
     * 设置播报内容
     *
     * @param ads
     * @param colorId
     */
    fun setFlipper(flipperAd: ViewFlipper, ads: List<MessageDTO>,
                   context: Context, @ColorRes colorId: Int) {
        // Clearing rows and stopping first lets the method be called again with a new list without
        // stacking old rows or leaving a single row flipping.
        flipperAd.removeAllViews()
        flipperAd.stopFlipping()
        for (messageDTO in ads) {
            val view = LayoutInflater.from(context).inflate(R.layout.vip_viewflipper_item, null)
            val textView =
                view.findViewById<View>(R.id.flipperText) as TextView
            textView.setTextColor(context.resources.getColor(colorId))
            textView.text = messageDTO.title
            // 点击后按消息的路由跳转
            view.clickWithTrigger { _ ->
                if (messageDTO.route?.isEmpty() == false)
                // Only a non-null, non-empty route navigates, and it uses the flipper's context
                // rather than the passed one.
                BizRouterUtil.navigate(
                    flipperAd.context,
                    Uri.parse(messageDTO.route),
                    null
                )
            }
            flipperAd.addView(view)
        }
        // With zero or one message no animation is set and flipping stays stopped; with more, the
        // rows advance every 2000 ms.
        if (ads.size > 1) {
            flipperAd.setInAnimation(context, R.anim.come_in)
            flipperAd.setOutAnimation(context, R.anim.go_out)
            flipperAd.flipInterval = 2000
            flipperAd.startFlipping()
            flipperAd.isAutoStart = true
        }
    }
}
