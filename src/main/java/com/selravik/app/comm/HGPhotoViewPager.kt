/*
 * A ViewPager whose touch handling catches any exception thrown by the base class, prints it and
 * returns false. The failing event is then reported as unhandled instead of propagating.
 */
package com.selravik.app.comm

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class HGPhotoViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        try {
            return super.onInterceptTouchEvent(ev)
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        try {
            return super.onTouchEvent(ev)
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }
        return false
    }


}
