/*
 * Identity interpolator: rotation progresses linearly with elapsed time.
 */
package com.selravik.video.widget

import android.animation.TimeInterpolator

object RotationInterpolator : TimeInterpolator {
    override fun getInterpolation(t: Float): Float {
        return t
    }
}
