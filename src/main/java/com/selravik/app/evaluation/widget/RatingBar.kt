/*
 * Draws a row of star shapes: the first `rating` stars are filled with a horizontal gradient and
 * the rest are stroked as outlines. When touchable is set, the user can change the rating by
 * touch. The constructor reads styled attributes, parses the two star outlines from string
 * resources as path data and scales each to a starSize square. onDraw then adds a translated copy
 * of these shared paths for every star. onMeasure and onTouchEvent use the same row-width formula,
 * and a touch that changes the rating redraws the view and notifies the star touch listener.
 */
package com.selravik.app.evaluation.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.StringRes
import androidx.core.graphics.PathParser
import com.selravik.app.R
import com.selravik.commonlib.utils.DpUtil
import kotlin.math.min

class RatingBar : View {
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Without attributes these initializers stay in force as raw pixel values and rating stays at
     * 3. With attributes, rating defaults to 5 instead.
     */
    private var starSize: Int = 20      // 图标大小
    private var starCount: Int = 5    // 图标个数
    private var starSpacing: Int = 5   // 图标间隔
    private var strokeWidth: Int = 1    // 外边框宽度
    private var strokeColor: Int = Color.DKGRAY // 外边框颜色
    private var gradientStartColor: Int = Color.YELLOW
    private var gradientEndColor: Int = Color.RED
    private var touchable: Boolean = false
    var rating: Int = 3 // 当前分数
        private set

    private var selectPath: Path = Path()
    private var unselectPath: Path = Path()
    private var selectStarPathData: String? = null
    private var unselectStarPathData: String? = null

    @StringRes
    private var fillStarRes: Int = R.string.fill_star

    @StringRes
    private var strokeStarRes: Int = R.string.stroke_star

    private var starTouchListener: ((rating: Int) -> Unit)? = null
    private var verticalOffset = 0

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val ctx: Context = context ?: return
        verticalOffset = DpUtil.dpToPx(ctx, 3F)
        attrs?.let {
            // Values are read by position in R.styleable.RatingBar, so each index must match that
            // styleable's declared order.
            val typeArray = ctx.obtainStyledAttributes(it, R.styleable.RatingBar)
            starSize = typeArray.getDimensionPixelSize(4, DpUtil.dpToPx(ctx, 20f))
            starCount = typeArray.getInteger(2, 5)
            rating = typeArray.getInteger(0, 5)
            starSpacing = typeArray.getDimensionPixelSize(5, DpUtil.dpToPx(ctx, 5f))
            strokeWidth = typeArray.getDimensionPixelSize(8, DpUtil.dpToPx(ctx, 1f))
            strokeColor = typeArray.getColor(7, Color.DKGRAY)
            gradientStartColor = typeArray.getColor(6, Color.YELLOW)
            gradientEndColor = typeArray.getColor(3, Color.RED)
            touchable = typeArray.getBoolean(1, false)
            typeArray.recycle()
        }

        if (fillStarRes != -1) {
            selectStarPathData = resources.getString(fillStarRes)
        }
        selectStarPathData?.let {
            // Whitespace-only path data is skipped, which leaves an empty Path.
            if ("" != it.trim().replace(" ", "")) { // 不为空值
                selectPath = PathParser.createPathFromPathData(it)
            }
        }
        scalePathToSize(selectPath, starSize.toFloat(), starSize.toFloat())

        if (strokeStarRes != -1) {
            unselectStarPathData = resources.getString(strokeStarRes)
        }
        unselectStarPathData?.let {
            if ("" != it.trim().replace(" ", "")) { // 不为空值
                unselectPath = PathParser.createPathFromPathData(it)
            }
        }
        scalePathToSize(unselectPath, starSize.toFloat(), starSize.toFloat())

        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidth.toFloat()
        strokePaint.strokeJoin = Paint.Join.ROUND
        strokePaint.color = strokeColor

        fillPaint.style = Paint.Style.FILL
    }

    /**
     * Maps the path's computed bounds onto a box from 0,0 to picWidth,picHeight with
     * ScaleToFit.FILL. This stretches each axis on its own, so a non-square outline is distorted
     * to fill the square. The path is transformed in place.
     */
    private fun scalePathToSize(path: Path?, picWidth: Float, picHeight: Float) {
        val sourceRect = RectF(0f, 0f, picWidth, picHeight)
        val pathRect = RectF()
        path?.computeBounds(pathRect, true)

        val matrix = Matrix()
        matrix.setRectToRect(pathRect, sourceRect, Matrix.ScaleToFit.FILL)
        path?.transform(matrix)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.save()
        canvas?.translate(0F, paddingTop.toFloat() + verticalOffset)
        // Star i starts at x = i * (starSize + starSpacing); with size 20 and spacing 5 the third
        // star starts at 50.
        var xoffset = 0
        for (i in 0 until starCount) {
            if (i < rating) {
                val path = Path()
                val matrix = Matrix()
                matrix.setTranslate(xoffset.toFloat(), 0f)
                path.addPath(selectPath, matrix)
                // reset clears the style as well as the previous shader, so the style is set again
                // before the new gradient.
                fillPaint.reset()
                fillPaint.style = Paint.Style.FILL
                // The gradient spans only this star's width at its vertical middle, so each filled
                // star shows the full start-to-end colour range.
                fillPaint.shader = LinearGradient(xoffset.toFloat(), starSize / 2f, xoffset + starSize.toFloat(), starSize / 2f, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP)
                canvas!!.drawPath(path, fillPaint)
            } else {
                val path = Path()
                val matrix = Matrix()
                matrix.setTranslate(xoffset.toFloat(), 0f)
                path.addPath(unselectPath, matrix)
                canvas!!.drawPath(path, strokePaint)
            }
            xoffset += starSize + starSpacing
        }
        canvas?.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val modeWidth = MeasureSpec.getMode(widthMeasureSpec)
        val sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        // e.g. 5 stars of 20 px with 5 px spacing and a 3 px offset give 100 + 20 + 6 = 126. In
        // EXACTLY mode this computed width is still used instead of the spec size.
        var desiredWidth = (starCount * starSize + (starCount - 1) * starSpacing + 2 * verticalOffset).toFloat()

        desiredWidth = when (modeWidth) {
            MeasureSpec.EXACTLY -> desiredWidth
            MeasureSpec.AT_MOST -> min(desiredWidth, sizeWidth.toFloat())
            else -> desiredWidth
        }

        val modeHeight = MeasureSpec.getMode(heightMeasureSpec)
        val sizeHeight = MeasureSpec.getSize(heightMeasureSpec)
        var desiredHeight = (starSize.toFloat() + paddingTop + 2 * verticalOffset)
        desiredHeight = when (modeHeight) {
            MeasureSpec.EXACTLY -> desiredHeight
            MeasureSpec.AT_MOST -> min(desiredHeight, sizeHeight.toFloat())
            else -> desiredHeight
        }

        setMeasuredDimension(desiredWidth.toInt(), desiredHeight.toInt())
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (touchable && event != null) {
            val pointF = PointF(event.x, event.y)
            // Touches right of the row or below the stars go to the default handling and leave the
            // rating unchanged.
            val totalDistance = starCount * starSize + (starCount - 1) * starSpacing + verticalOffset
            val maxHeight = starSize + paddingTop + verticalOffset
            // 判断出边界的是否返回
            if (pointF.x > totalDistance || pointF.y > maxHeight) {
                return super.onTouchEvent(event)
            }

            // Maps x to a 1-based star index. For example, x = 30 with 20 px stars and 5 px
            // spacing gives 30 / 25 + 1 = 2.2, truncated to 2. A touch on the first star gives 1,
            // and positions past the last star clamp to starCount.
            var i = (pointF.x / (starSize + starSpacing) + 1).toInt()
            if (i >= starCount) i = starCount
            val oldRating = rating
            rating = i

            if (oldRating != rating) {
                invalidate()
                starTouchListener?.invoke(rating)
            }
            // Returning true for any in-bounds event keeps the rest of the gesture coming to this
            // view, so dragging updates the rating as it moves.
            return true
        }
        return super.onTouchEvent(event)
    }

    fun getStarTouchListener(): ((rating: Int) -> Unit)? {
        return starTouchListener
    }

    fun setStarTouchListener(starTouchListener: ((rating: Int) -> Unit)?) {
        this.starTouchListener = starTouchListener
    }
}
