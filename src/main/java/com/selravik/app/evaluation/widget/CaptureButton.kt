/*
 * Draws a round capture button: a filled inner circle, a ring around it and an optional centred
 * hint text. The constructor reads sizes and colours from XML attributes and copies them into
 * three paints. After that the paints alone decide the drawing. Measuring sizes the view to the
 * ring diameter plus padding on each side. Drawing happens around the view centre.
 */
package com.selravik.app.evaluation.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.selravik.app.R
import com.selravik.commonlib.utils.DpUtil

/** 录制按钮 */
class CaptureButton : View {

    /** 圆形内边框直径 */
    private var innerDiameter = 0
    /** 圆形外边框直径 */
    private var outerDiameter = 0
    /** 圆环边框宽度 */
    private var strokeWidth = 0

    /** 是否展示录制提示文字 */
    var showHint: Boolean = false
        set(value) {
            // Setting showHint redraws at once, so the hint appears or disappears without a layout
            // pass.
            field = value
            invalidate()
        }
    /** 录制提示文字 */
    var hintText = "录制"
    /** 录制提示文字大小 */
    var textSize = 10
    /** 圆形实心颜色 */
    var circleColor = Color.RED
    /** 圆环颜色 */
    var ringColor = Color.DKGRAY
    /** 录制提示文字颜色色 */
    var hintColor = Color.WHITE

    /** 外边距宽度 */
    private var padding = 0

    /** 实心 */
    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /** 空心 */
    private val ringPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /** 文字 */
    private val textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)


    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, -1)

    /**
     * The context must not be null, because the next line throws on null. Without attrs, the three
     * diameters and widths stay 0, so the view measures only to its padding and draws nothing
     * visible.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        context!!
        attrs?.let {
            with(context.obtainStyledAttributes(it, R.styleable.CaptureButton)) {
                innerDiameter = getDimensionPixelSize(
                    R.styleable.CaptureButton_circleDiameter,
                    DpUtil.dp2px( context, 60f)
                )
                outerDiameter = getDimensionPixelSize(
                    R.styleable.CaptureButton_ringDiameter,
                    DpUtil.dp2px( context, 80f)
                )
                strokeWidth = getDimensionPixelSize(
                    R.styleable.CaptureButton_ringStrokeWidth,
                    DpUtil.dp2px( context, 3f)
                )

                // A missing hint attribute yields an empty string rather than the "录制" default,
                // which hides the hint even when showHint is true.
                hintText = getString(R.styleable.CaptureButton_captureHintText) ?: ""

                textSize = getDimensionPixelSize(
                    R.styleable.CaptureButton_textSize,
                    DpUtil.dp2px( context, 13f)
                )

                circleColor =
                    getColor(R.styleable.CaptureButton_circleColor, Color.RED)
                ringColor =
                    getColor(R.styleable.CaptureButton_ringColor, Color.DKGRAY)
                hintColor =
                    getColor(0, Color.WHITE)

                recycle()
            }
        }

        // Padding is added on both sides in measureSize. For example, 2dp at density 3 gives 6 px
        // per side.
        padding = DpUtil.dp2px( context, 2f)

        // The paints copy these values only once, so assigning circleColor, ringColor, hintColor
        // or textSize later does not change what onDraw draws.
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = circleColor

        ringPaint.style = Paint.Style.STROKE
        ringPaint.color = ringColor
        ringPaint.strokeWidth = strokeWidth.toFloat()

        textPaint.style = Paint.Style.FILL
        textPaint.color = hintColor
        textPaint.textSize = textSize.toFloat()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Both axes go through the same rule, so the button is square unless an AT_MOST limit
        // differs between the axes.
        val width = measureSize(widthMeasureSpec)
        val height = measureSize(heightMeasureSpec)

        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.run {
            save()

            // Moving the origin to the centre lets every circle and the text be placed relative to
            // (0, 0). The later restore() undoes this move.
            translate(this@CaptureButton.width / 2f, this@CaptureButton.height / 2f)
            drawCircle(0f, 0f, innerDiameter / 2f, fillPaint)
            // A stroke is centred on its path, so the radius is reduced by half the stroke width.
            // With outerDiameter 240 and stroke 9, the radius is 115.5 and the ring spans from 111
            // to 120, which keeps it inside outerDiameter.
            drawCircle(0f, 0f, (outerDiameter - strokeWidth) / 2f, ringPaint)
            if (showHint && hintText.isNotEmpty()) {
                val textWidth = textPaint.measureText(hintText)
                // The ascent is negative, so (|ascent| − descent)/2 moves the baseline down by
                // enough to centre the glyphs vertically on the circle centre.
                val dy = (kotlin.math.abs(textPaint.fontMetrics.ascent) - textPaint.fontMetrics.descent) / 2
                drawText(hintText, -textWidth / 2, dy, textPaint)
            }

            restore()
        }
    }

    private fun measureSize(measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        // The default size is the ring diameter plus padding on both sides. For example, 240 + 2×6
        // = 252 px.
        var result = outerDiameter + 2 * padding.toFloat()

        when (specMode) {
            // The parent's exact size is ignored, and the computed size is used as if the view
            // were wrap_content.
            MeasureSpec.EXACTLY -> {
                // 精准测量，默认按照wrap_content处理
            }

            MeasureSpec.AT_MOST -> {
                // The size is clamped to the parent's limit. For example, a limit of 200 with a
                // computed size of 252 gives 200.
                result = Math.min(result, specSize.toFloat())
            }

            else -> {}
        }

        // UNSPECIFIED keeps the computed size. The float is truncated to whole pixels.
        return result.toInt()
    }
}
