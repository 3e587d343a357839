package com.selravik.app.comm.view.pan

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.selravik.commonlib.utils.DpUtil

/**
 * 大转盘: a wheel of prize sectors (title and icon each) with a start button in its middle.
 * Tapping the start button hands it to [RotateListener.onIconLoaded]; the caller then asks for
 * the prize and calls [startRotate] with the prize's 1-based position, and the wheel turns until
 * that sector stands under the pointer at the top. [RotateListener.onPanResult] follows when it
 * stops.
 */
class WheelSurfView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * 转盘配置
     */
    class Builder {
        var titles: List<String> = ArrayList()
        var icons: List<Bitmap> = ArrayList()
        // 转几圈后再停到奖品上
        var rotateCount: Int = 4
        // 越大越快: 每秒平均转过 speed * 3 度
        var speed: Int = 100
        var textSize: Float = 0f
        var textColor: Int = Color.BLACK
        var prizeCount: Int = 0

        fun setTitles(titles: List<String>): Builder {
            this.titles = titles
            return this
        }

        fun setIcons(icons: List<Bitmap>): Builder {
            this.icons = icons
            return this
        }

        fun setRotateCount(rotateCount: Int): Builder {
            this.rotateCount = rotateCount
            return this
        }

        fun setSpeed(speed: Int): Builder {
            this.speed = speed
            return this
        }

        fun setTextSize(textSize: Float): Builder {
            this.textSize = textSize
            return this
        }

        fun setTextColor(textColor: Int): Builder {
            this.textColor = textColor
            return this
        }

        fun setPrizeCount(prizeCount: Int): Builder {
            this.prizeCount = prizeCount
            return this
        }

        fun build(): Builder = this
    }

    private var config: Builder = Builder()
    private var rotateListener: RotateListener? = null
    private val panView = PanView(context)
    private val goButton = ImageView(context)
    private var animator: ValueAnimator? = null

    init {
        addView(panView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val goSize = DpUtil.dp2px(context, 72f)
        goButton.setImageDrawable(GoDrawable())
        addView(goButton, LayoutParams(goSize, goSize, Gravity.CENTER))
        goButton.setOnClickListener {
            // One spin at a time: the button stays off until the wheel stops.
            goButton.isEnabled = false
            rotateListener?.onIconLoaded(goButton)
        }
    }

    fun setConfig(config: Builder) {
        this.config = config
        panView.invalidate()
    }

    fun setRotateListener(rotateListener: RotateListener) {
        this.rotateListener = rotateListener
    }

    private fun sectorCount(): Int =
        if (config.prizeCount > 0) config.prizeCount else config.titles.size

    /**
     * Turns the wheel to the 1-based [position]. 0 (no prize) turns the same number of rounds and
     * stops where it started; the result then reports position 0 with no title.
     */
    fun startRotate(position: Int) {
        val count = sectorCount()
        if (count <= 0) {
            goButton.isEnabled = true
            rotateListener?.onPanResult(position, null)
            return
        }
        val sweep = 360f / count
        val start = panView.rotationAngle % 360f
        // Sector k is drawn centred at k * sweep clockwise from the top, so turning the wheel
        // back by k * sweep brings it under the pointer.
        val target = if (position in 1..count) (360f - (position - 1) * sweep) % 360f else start
        var delta = target - start
        if (delta < 0) delta += 360f
        val total = config.rotateCount.coerceAtLeast(1) * 360f + delta
        val speed = config.speed.coerceAtLeast(1)
        animator?.cancel()
        animator = ValueAnimator.ofFloat(start, start + total).apply {
            // speed is degrees a second / 3: speed 150 turns 450 degrees a second on average
            duration = (total * 1000 / (speed * 3f)).toLong().coerceAtLeast(500L)
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                panView.rotationAngle = it.animatedValue as Float
                panView.invalidate()
                rotateListener?.onRotateAnimation(it)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    panView.rotationAngle = panView.rotationAngle % 360f
                    goButton.isEnabled = true
                    val title = if (position in 1..config.titles.size) config.titles[position - 1] else null
                    rotateListener?.onPanResult(position, title)
                }
            })
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * The sectors. Sector 0 is centred at the top; rotationAngle turns all of them clockwise.
     */
    private inner class PanView(context: Context) : View(context) {
        var rotationAngle = 0f
        private val evenPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(255, 241, 214) }
        private val oddPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(255, 222, 166) }
        private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
        private val rect = RectF()

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // Square, as wide as allowed (or 300dp when unbounded).
            val width = MeasureSpec.getSize(widthMeasureSpec)
            val size = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0)
                DpUtil.dp2px(context, 300f) else width
            setMeasuredDimension(size, size)
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val count = sectorCount()
            if (count <= 0) return
            val size = Math.min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom)
            val radius = size / 2f
            val cx = paddingLeft + radius
            val cy = paddingTop + radius
            rect.set(cx - radius, cy - radius, cx + radius, cy + radius)
            val sweep = 360f / count
            textPaint.color = config.textColor
            if (config.textSize > 0) textPaint.textSize = config.textSize
            canvas.save()
            canvas.rotate(rotationAngle, cx, cy)
            for (i in 0 until count) {
                val centre = i * sweep
                // Canvas angles start at 3 o'clock, so the top is -90.
                canvas.drawArc(rect, -90f + centre - sweep / 2, sweep, true, if (i % 2 == 0) evenPaint else oddPaint)
                canvas.save()
                canvas.rotate(centre, cx, cy)
                val title = config.titles.getOrNull(i)
                if (title != null) {
                    canvas.drawText(title, cx, cy - radius * 0.75f, textPaint)
                }
                val icon = config.icons.getOrNull(i)
                if (icon != null) {
                    val half = radius / 6
                    val iconCy = cy - radius * 0.5f
                    canvas.drawBitmap(icon, null, RectF(cx - half, iconCy - half, cx + half, iconCy + half), null)
                }
                canvas.restore()
            }
            canvas.restore()
        }
    }

    /**
     * The start button: a red disc with a pointer at the top and "抽奖" on it.
     */
    private inner class GoDrawable : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        override fun draw(canvas: Canvas) {
            val b = bounds
            val r = Math.min(b.width(), b.height()) / 2f
            val cx = b.exactCenterX()
            val cy = b.exactCenterY()
            paint.color = Color.rgb(254, 80, 60)
            canvas.drawCircle(cx, cy, r * 0.8f, paint)
            val path = android.graphics.Path()
            path.moveTo(cx, cy - r)
            path.lineTo(cx - r * 0.25f, cy - r * 0.7f)
            path.lineTo(cx + r * 0.25f, cy - r * 0.7f)
            path.close()
            canvas.drawPath(path, paint)
            paint.color = Color.WHITE
            paint.textSize = r * 0.5f
            paint.textAlign = Paint.Align.CENTER
            canvas.drawText("抽奖", cx, cy - (paint.descent() + paint.ascent()) / 2, paint)
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
