/*
 * Builds the tab row for the daily-coupon cycles and a countdown for the current one.
 * setCouponTime clears and rebuilds all tabs from the cycle list and marks cycleIndex as selected
 * and bold. It then shows the hours and minutes until the current cycle ends, or hides the
 * countdown when the end is unknown or has passed. A tab tap moves the selection locally, then
 * reports the index to the listener given to setOnCouponClickListener.
 */
package com.selravik.home.vlayout.widget

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.selravik.home.vlayout.dto.CycleCouponDTO
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The cycle navigator of the daily-coupon floor: one tab per cycle (its start date), the current
 * cycle (cycleIndex) in bold, and the time left in the current cycle. A tab tap reports its index.
 */
class DayCouponNav(private val navLayout: LinearLayout, private val tvRemainTime: TextView) {

    private var onCouponClickListener: ((Int) -> Unit)? = null

    fun setOnCouponClickListener(listener: (Int) -> Unit) {
        onCouponClickListener = listener
    }

    fun setCouponTime(couponDTO: CycleCouponDTO) {
        navLayout.removeAllViews()
        val cycles = couponDTO.couponCycleList ?: emptyList()
        val format = SimpleDateFormat("MM.dd", Locale.getDefault())
        cycles.forEachIndexed { index, cycle ->
            val tab = TextView(navLayout.context)
            tab.gravity = Gravity.CENTER
            // The label is the cycle's start date as MM.dd, or its 1-based position when the start
            // time is missing.
            tab.text = cycle.cycleBeginTime?.let { format.format(Date(it)) } ?: (index + 1).toString()
            tab.typeface = if (index == couponDTO.cycleIndex) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            tab.isSelected = index == couponDTO.cycleIndex
            tab.setOnClickListener {
                for (i in 0 until navLayout.childCount) {
                    // The cast assumes every child of navLayout is one of the tabs added in this
                    // method.
                    val child = navLayout.getChildAt(i) as TextView
                    child.isSelected = i == index
                    child.typeface = if (i == index) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                }
                onCouponClickListener?.invoke(index)
            }
            // Width 0 with weight 1 gives each tab an equal share of the row.
            navLayout.addView(tab, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        // getOrNull keeps an out-of-range cycleIndex from throwing. That case then counts as
        // having no end time, and the countdown is hidden.
        val end = cycles.getOrNull(couponDTO.cycleIndex)?.cycleEndTime
        val remain = if (end != null) end - System.currentTimeMillis() else 0L
        if (remain > 0) {
            // The countdown is computed once per call, not ticked. For example, 5,430,000 ms left
            // gives 1 hour and 30 minutes, shown as 01:30. Seconds are dropped and hours are not
            // capped at 24.
            val hours = remain / 3_600_000
            val minutes = remain % 3_600_000 / 60_000
            tvRemainTime.text = String.format(Locale.getDefault(), "%02d:%02d", hours, minutes)
            tvRemainTime.visibility = View.VISIBLE
        } else {
            tvRemainTime.visibility = View.GONE
        }
    }
}
