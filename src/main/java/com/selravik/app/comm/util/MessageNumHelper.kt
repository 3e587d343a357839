/*
 * Formats an unread-count badge. The text is capped at 99+, and the badge is hidden at zero or
 * below. Counts up to 10 use a fixed 14dp square, while larger counts use a padded wrap-content
 * size.
 */
package com.selravik.app.comm.util

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.selravik.extensions.setVisible
import com.selravik.commonlib.utils.DpUtil

object MessageNumHelper {

    /**
     * 设置消息数量
     *
     * @param myMessageNum
     * @param mContext
     * @param messageNum
     */
    fun setMessageNum(myMessageNum: TextView, mContext: Context, messageNum: Long) {
        // For example, 150 shows "99+" and 7 shows "7".
        if (messageNum > 99) {
            myMessageNum.text = "99+"
        } else {
            myMessageNum.text = messageNum.toString()
        }
        if (messageNum > 0) {
            myMessageNum.setVisible(true)
            // Counts above 10 wrap content with 4dp horizontal and 1dp vertical padding; a count
            // of exactly 10 still uses the fixed 14dp size.
            if (messageNum > 10) {
                myMessageNum.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                myMessageNum.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                myMessageNum.setPadding(
                    DpUtil.dpToPx(mContext, 4.0f), DpUtil.dpToPx(mContext, 1.0f),
                    DpUtil.dpToPx(mContext, 4.0f), DpUtil.dpToPx(mContext, 1.0f)
                )
            } else {
                myMessageNum.layoutParams.height = DpUtil.dpToPx(mContext, 14.0f)
                myMessageNum.layoutParams.width = DpUtil.dpToPx(mContext, 14.0f)
                myMessageNum.setPadding(0, 0, 0, 0)
            }
        } else {
            myMessageNum.setVisible(false)
        }
    }
}
