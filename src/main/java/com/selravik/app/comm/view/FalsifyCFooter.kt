/*
 * A SmartRefreshLayout footer that never performs a load: on release it pushes the layout straight
 * through None to LoadFinish. The kernel handed over in onInitialized is kept for that release
 * step and is also used to turn off load-more when the content does not fill the screen. Drawing
 * only adds anything in the layout editor, where a dashed outline and textDesc mark the footer's
 * area.
 */
package com.selravik.app.comm.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.core.content.ContextCompat
import com.selravik.app.R
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.internal.InternalAbstract
import com.scwang.smartrefresh.layout.util.SmartUtil

class FalsifyCFooter @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null,
                                               defStyleAttr: Int = 0) : InternalAbstract(context, attrs, defStyleAttr), RefreshFooter {

    /**
     * Null until onInitialized runs, and onReleased does nothing while it is null.
     */
    protected var kernel: RefreshKernel? = null

    override fun onInitialized(@NonNull kernel: RefreshKernel, height: Int, extendHeight: Int) {
        this.kernel = kernel
        this.kernel?.let { it.getRefreshLayout().setEnableLoadMoreWhenContentNotFull(false) }
    }

    var textDesc = ""

    override fun onReleased(@NonNull layout: RefreshLayout, height: Int, extendHeight: Int) {
        if (kernel != null) {
            (kernel as RefreshKernel).setState(RefreshState.None)
            (kernel as RefreshKernel).setState(RefreshState.LoadFinish)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // The outline and label are drawn only in edit mode; at runtime only the normal child
        // drawing happens.
        if (isInEditMode) {
            val space = SmartUtil.dp2px(5f)
            val mTextView = TextView(context)
            val paint = Paint()
            paint.style = Paint.Style.STROKE
            paint.color = -0x33333334
            paint.strokeWidth = SmartUtil.dp2px(1f).toFloat()
            // Dashes and gaps are both 5dp long, matching the rectangle's inset from each edge.
            paint.pathEffect = DashPathEffect(floatArrayOf(space.toFloat(), space.toFloat(), space.toFloat(), space.toFloat()), 1f)
            canvas.drawRect(space.toFloat(), space.toFloat(), (width - space).toFloat(), (bottom - space).toFloat(), paint)

            mTextView.text = textDesc
            mTextView.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            mTextView.gravity = Gravity.CENTER
            // The throwaway TextView is measured and laid out at the footer's exact size, so its
            // centered gravity places textDesc in the middle.
            mTextView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
            mTextView.layout(0, 0, width, height)
            mTextView.draw(canvas)
        }
    }
}
