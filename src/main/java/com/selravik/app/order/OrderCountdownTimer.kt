/*
 * Counts down to an order's automatic close, writing the remaining time into the detail screen's
 * header on each tick and asking the activity to reload the order when the time runs out.
 */
package com.selravik.app.order

import android.os.CountDownTimer
import android.widget.TextView

import com.selravik.app.R
import com.selravik.commonlib.log.HGLog

/**
 * 倒计时
 *
 */
class OrderCountdownTimer(private val activity: OrderDetailActivity, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval){

    override fun onFinish() {
        activity.loadOrderInfo()
    }

    override fun onTick(millisUntilFinished: Long) {
        HGLog.debug("onTick:", millisUntilFinished.toString())
        var millisUntilFinished = millisUntilFinished
        // Days are folded back into hours and nothing is zero-padded. For example, 90,061,000 ms
        // splits into 1 day, 1 h, 1 min and 1 s, which shows as 剩余25:1:1秒订单关闭.
        val mDay = millisUntilFinished / (1000 * 60 * 60 * 24)
        millisUntilFinished -= mDay * (1000 * 60 * 60 * 24)
        val mHour = millisUntilFinished / (1000 * 60 * 60)
        millisUntilFinished -= mHour * (1000 * 60 * 60)
        val mMin = millisUntilFinished / (1000 * 60)
        millisUntilFinished -= mMin * (1000 * 60)
        val mSecond = millisUntilFinished / 1000
        val time = StringBuilder()
                .append("剩余").append(mDay * 24 + mHour).append(":")
                .append(mMin).append(":")
                .append(mSecond).append("秒订单关闭").toString()

        // The header view is looked up again on every tick.
        val orderDetailHeaderTime = activity.findViewById<TextView>(R.id.orderDetailHeaderTime)
        orderDetailHeaderTime.setText(time)
}

}
