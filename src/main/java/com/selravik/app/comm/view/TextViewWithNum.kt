/*
 * Draws a normal text view, then paints a count badge over its top-left corner. StateController
 * holds the optional count and turns it into badge text. On each draw, onDraw fetches that text,
 * measures it with numP, sizes a white rounded rectangle from the glyph widths and font height,
 * and centers the number in it. A null count means no badge. A new count only appears when the
 * view next redraws.
 */
package com.selravik.app.comm.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.selravik.commonlib.utils.DpUtil

/**
 * 左上角带数字角标的TextView
 */
class TextViewWithNum @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    class StateController(view: View) {
        var count: Int? = null

        /**
         * Returns null when no count is set, so onDraw skips the badge. Counts of 100 or more show
         * as "99+", e.g. 150 gives "99+" and 42 gives "42".
         */
        fun getDisplayText(): String? {
            val count = this.count ?: return null
            return if (count >= 100) "99+" else count.toString()
        }

        companion object
    }

    val stateController: StateController? = StateController(this)
    var drawableMarginSize = DpUtil.dp2px(context, 3f)
    var numP: Paint? = Paint()
    var rRectP: Paint? = null
    /**
     * Recomputed on every draw from the current text, so it holds the width of the last badge
     * drawn.
     */
    var roundWidth: Double = 0.0 // 圆角矩形边框长的部分计算

    init {
        // The number is drawn in red, centered horizontally on the x passed to drawText.
        numP!!.setColor(Color.parseColor("#E63232"))
        numP!!.setStyle(Paint.Style.FILL)
        numP!!.setTextSize(DpUtil.dp2px(context, 10f).toFloat())
        numP!!.setTextAlign(Paint.Align.CENTER)
        numP!!.setAntiAlias(true)
        rRectP = Paint()
        rRectP!!.style = Paint.Style.FILL
        // The badge background is solid white.
        rRectP!!.color = Color.rgb(0xff, 0xff, 0xff)
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.save()
        super.onDraw(canvas)
        canvas?.restore()
        // The badge is drawn after the normal text, so it sits on top of it.
        val text = stateController?.getDisplayText()

        if (text != null) {
            val rect = RectF()
            val widths = FloatArray(text.length)
            // Adds the per-glyph widths to get the full width of the badge text.
            numP!!.getTextWidths(text, widths)
            var textWidth = 0.0f
            for (width in widths) {
                textWidth += width
            }
            val metrics = numP!!.fontMetrics
            // 0~9时为圆形，10时变为圆角矩形
            val textHeight = metrics.descent - metrics.top
            // One character gives a width equal to the height, so the badge is a circle. For "12"
            // with 6px glyphs and a 14px height: 12 + 14 - 6 = 20px, which makes a pill with
            // semicircular ends.
            roundWidth = if (text.length > 1) {
                (textWidth + textHeight - (textWidth / text.length)).toDouble()
            } else {
                textHeight.toDouble()
            }
            rect.set(0.0f, 0.0f, roundWidth.toFloat(), textHeight)
            canvas?.drawRoundRect(rect, textHeight / 2, textHeight / 2, rRectP!!)
            val top = metrics.top
            val bottom = metrics.bottom
            // Subtracting the average of top and bottom places the midpoint of the glyph box on
            // the rectangle's center. Because top is negative, the baseline ends up below the
            // center.
            var baseLineY = rect.centerY() - top / 2 - bottom / 2 //基线中间点的y轴计算公式
            canvas?.drawText(
                text,
                rect.centerX(),
                baseLineY,
                numP!!
            )
        }
    }
}
