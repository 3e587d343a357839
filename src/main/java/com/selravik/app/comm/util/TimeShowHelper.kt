package com.selravik.app.comm.util

import com.selravik.commonlib.utils.DateUtil

object TimeShowHelper {

    /**
     * 格式化推送消息的时间
     *
     * @param pushTime 消息发送时间
     * @return 格式化后的字符串
     */
    fun formatPushTime(pushTime: Long): String {
        val curTime = System.currentTimeMillis() - pushTime
        val curDay = DateUtil.formatWithPattern(System.currentTimeMillis(), "yyyy-MM-dd")
        // The full date is compared. For example, a push on Jan 5 viewed on Feb 5 shows
        // the full date.
        val sendDay = DateUtil.formatWithPattern(pushTime, "yyyy-MM-dd")
        val minute = 1000 * 60
        val hour = 1000 * 60 * 60
        return when {
            // A future pushTime makes curTime negative, which also shows "刚刚".
            curTime < minute -> "刚刚"
            (minute <= curTime) && (curTime < hour) -> "${curTime / minute}分钟前"
            (hour <= curTime) && (sendDay == curDay) -> DateUtil.formatWithPattern(pushTime, "HH:mm")
            sendDay != curDay -> DateUtil.formatWithPattern(pushTime, "yyyy-MM-dd HH:mm")
            else -> ""
        }
    }
}
