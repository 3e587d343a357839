/*
 * Draws a countdown record button: a filled rounded square inside a ring, a progress arc growing
 * clockwise from the top, and the remaining seconds above the ring. startRecording resets progress
 * and starts one shared RecordCountDownTimer. Each tick recomputes elapsed seconds and the arc
 * angle, then redraws. Recording ends when the timer finishes or when a finger is lifted while
 * recording. finishRecording then reports a cancel if fewer than minSeconds had elapsed at the
 * last tick, and a completion otherwise.
 */
package com.selravik.app.evaluation.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.selravik.app.R
import com.selravik.commonlib.utils.DpUtil
import kotlin.math.abs
import kotlin.math.min

class RecordView : View {
    private var backgroundColor = Color.GRAY
    private var progressColor = Color.RED
    private var textColor = Color.WHITE
    private var outerSize = 0
    private var cornerRadius = 0
    private var circleSize = 0
    private var strokeWidth = 0
    private var textSize = 0
    private var labelMargin = 0
    private var offsetSpacing = 0
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val outerRect = RectF()
    private val arcRect = RectF()
    private var sweepAngle = 0.0f
    private var durationSeconds = 15 // 最大录制时长
    private var minSeconds = 3 // 最小录制时长
    /**
     * Whole seconds, truncated, and updated only on timer ticks.
     */
    private var elapsedSeconds = 0 // 已录制时长，用来更新剩余时间的
    /**
     * Built once at the end of the constructor from durationSeconds; every startRecording restarts
     * this same instance.
     */
    private lateinit var countDownTimer: RecordCountDownTimer
    var recordListener: RecordListsner? = null

    /**
     * Only an ACTION_UP while this is true ends a recording from touch.
     */
    private var recording = false

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val ctx: Context = context!!

        attrs?.let {
            val typeArray = ctx.obtainStyledAttributes(it, R.styleable.RecordView)

            outerSize = typeArray.getDimensionPixelSize(4, DpUtil.dpToPx(ctx, 30f))
            cornerRadius = typeArray.getDimensionPixelSize(3, DpUtil.dpToPx(ctx, 5f))
            circleSize = typeArray.getDimensionPixelSize(2, DpUtil.dpToPx(ctx, 60f))
            strokeWidth = typeArray.getDimensionPixelSize(7, DpUtil.dpToPx(ctx, 3f))
            backgroundColor = typeArray.getColor(5, Color.GRAY)
            progressColor = typeArray.getColor(6, Color.RED)
            textSize = typeArray.getDimensionPixelSize(10, DpUtil.dpToPx(ctx, 15f))
            textColor = typeArray.getColor(8, Color.WHITE)
            durationSeconds = typeArray.getInteger(0, 15)
            minSeconds = typeArray.getInteger(1, 3)
            labelMargin = typeArray.getDimensionPixelSize(9, DpUtil.dpToPx(ctx, 10f))
            typeArray.recycle()
        }
        offsetSpacing = DpUtil.dpToPx(ctx, 2f)
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = progressColor

        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidth.toFloat()
        strokePaint.strokeCap = Paint.Cap.ROUND
        strokePaint.strokeJoin = Paint.Join.ROUND

        textPaint.style = Paint.Style.FILL
        textPaint.color = textColor
        textPaint.textSize = textSize.toFloat()

        // A square of side outerSize centred on the origin; top and bottom reuse left and right
        // because the shape is square.
        outerRect.left = -outerSize / 2.0f
        outerRect.right = outerSize / 2.0f
        outerRect.top = outerRect.left
        outerRect.bottom = outerRect.right

        arcRect.left = -circleSize / 2.0f
        arcRect.right = circleSize / 2.0f
        arcRect.top = -circleSize / 2.0f
        arcRect.bottom = circleSize / 2.0f
        // The interval splits the duration into 360 parts, so there is roughly one tick per degree
        // of arc. For 15 s this gives 15000 / 360 = 41 ms with integer division.
        countDownTimer = RecordCountDownTimer(durationSeconds * 1000L, durationSeconds * 1000L / 360)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return
        canvas.save()
        // Moves the origin to the ring's centre, leaving paddingTop, the text height, labelMargin
        // and offsetSpacing above it for the countdown label.
        canvas.translate(width / 2.0f, paddingTop / 1.0f + circleSize / 2.0f + textSize + labelMargin + offsetSpacing)

        canvas.drawRoundRect(outerRect, cornerRadius.toFloat(), cornerRadius.toFloat(), fillPaint)

        strokePaint.color = backgroundColor
        canvas.drawCircle(0.0f, 0.0f, circleSize / 2.0f, strokePaint)
        strokePaint.color = progressColor
        // -90 degrees starts the arc at the top, and a positive sweep draws clockwise.
        canvas.drawArc(arcRect, -90f, sweepAngle, false, strokePaint)
        val text = "${durationSeconds - elapsedSeconds}"
        val textWidth = textPaint.measureText(text)
        val fontMetric = textPaint.fontMetrics
        // Subtracting half the gap between |ascent| and descent raises the baseline so the digits
        // sit above the labelMargin gap over the ring.
        val verticalOffset: Float = (abs(fontMetric.ascent) - fontMetric.descent) / 2.0f
        canvas.drawText(text, -textWidth / 2.0f, -circleSize / 2.0f - labelMargin - verticalOffset, textPaint)
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val modeWidth = MeasureSpec.getMode(widthMeasureSpec)
        val sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        var desiredWidth = (circleSize + 2 * offsetSpacing).toFloat()
        desiredWidth = when (modeWidth) {
            MeasureSpec.EXACTLY -> desiredWidth
            MeasureSpec.AT_MOST -> min(desiredWidth, sizeWidth.toFloat())
            else -> desiredWidth
        }

        val modeHeight = MeasureSpec.getMode(heightMeasureSpec)
        val sizeHeight = MeasureSpec.getSize(heightMeasureSpec)
        // e.g. no padding, circle 60, offset 2, text 15 and margin 10 (all in px) give 60 + 4 + 15
        // + 10 = 89.
        var desiredHeight = (paddingTop + circleSize).toFloat() + 2 * offsetSpacing + paddingBottom + textSize + labelMargin
        desiredHeight = when (modeHeight) {
            MeasureSpec.EXACTLY -> desiredHeight
            MeasureSpec.AT_MOST -> min(desiredHeight, sizeHeight.toFloat())
            else -> desiredHeight
        }
        setMeasuredDimension(desiredWidth.toInt(), desiredHeight.toInt())
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returns true for every event, including ACTION_DOWN, so the later ACTION_UP reaches this
        // view. Touch never starts a recording.
        event ?: return true
        if (event.action == MotionEvent.ACTION_UP) {
            if (recording) {
                countDownTimer.cancel()
                finishRecording()
            }
        }
        return true
    }

    private fun finishRecording() {
        recording = false
        // e.g. with minSeconds 3, a release 2.9 s into recording has elapsedSeconds 2 and reports
        // a cancel.
        if (elapsedSeconds < minSeconds) {
            recordListener?.onRecordCancel()
        } else {
            recordListener?.onRecordComplete()
        }
    }

    fun startRecording() {
        recording = true
        elapsedSeconds = 0
        sweepAngle = 0f
        invalidate()
        countDownTimer.start()
    }

    override fun onDetachedFromWindow() {
        // Stopping the timer here means no listener method runs after the view is detached.
        countDownTimer.cancel()
        recording = false
        super.onDetachedFromWindow()
    }

    inner class RecordCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
            CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {
            // Passing 0 sets elapsedSeconds to durationSeconds and sweepAngle to 360, so the label
            // shows 0 and the ring is full before the result is reported.
            updateProgress(0)
            finishRecording()
        }

        override fun onTick(millisUntilFinished: Long) {
            updateProgress(millisUntilFinished)
        }
    }

    private fun updateProgress(millisUntilFinished: Long) {
        // e.g. a 15 s duration with 11500 ms left gives (15000 - 11500) / 1000 = 3 elapsed.
        // sweepAngle is then 360 - 11500 / 15000 * 360 = 84 degrees.
        elapsedSeconds = (durationSeconds * 1000 - millisUntilFinished).toInt() / 1000
        sweepAngle = 360f - millisUntilFinished / (durationSeconds * 1000.0f) * 360f
        invalidate()
    }

    interface RecordListsner {
        fun onRecordComplete()
        fun onRecordCancel()
    }
}
