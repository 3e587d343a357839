/*
 * Decides on each move whether the parent may intercept the gesture, so this list keeps mostly
 * horizontal drags and hands mostly vertical ones to its parent. It reads raw screen coordinates.
 */
package com.selravik.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class NestedRecyclerView : RecyclerView{


    constructor(context: Context) : super(context){}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {}

    /**
     * Last raw position seen; DOWN and every MOVE update it, so each delta covers only the latest
     * step.
     */
    private var lastX: Int = 0
    private var lastY: Int = 0

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return super.dispatchTouchEvent(ev)

        val x: Int = ev.rawX.toInt()
        val y: Int = ev.rawY.toInt()

        when(ev.action){

            MotionEvent.ACTION_MOVE->{
                val deltaX: Int = x - lastX
                val deltaY: Int = y - lastY
                // Ties stay here; for example a step of dx 10, dy 4 blocks interception, while dx
                // 3, dy 8 allows it.
                if (0 + Math.abs(deltaX) >= 0 + Math.abs(deltaY)) {
                    parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
                lastX = x
                lastY = y
            }
            // DOWN records the starting position, so the first MOVE's delta is measured from
            // where this gesture began.
            MotionEvent.ACTION_DOWN->{
                lastX = x
                lastY = y
                parent.requestDisallowInterceptTouchEvent(true)
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
