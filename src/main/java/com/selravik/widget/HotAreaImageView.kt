/*
 * Shows a bitmap and turns content regions, given in the image's own pixel coordinates, into tap
 * areas scaled to the view's measured width. bindContent stores the image size and content list
 * and empties hotAreaVO; the next touch reads positions, which rebuilds hotAreaVO only when it is
 * empty and content exists. On each ACTION_UP inside the view, the tapped area that has a route is
 * stored as the view's tag under its own id for a click handler to read. clearState resets all of
 * this before the view is reused.
 */
package com.selravik.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import com.selravik.home.dto.response.ContentListResponseDTO

class HotAreaImageView : AppCompatImageView {

    var paint: Paint? = null
    /**
     * Scaled tap areas built from contentList; an empty list tells positions that it must rebuild
     * them.
     */
    var hotAreaVO: ArrayList<HotAreaVO>? = ArrayList<HotAreaVO>()
    private var imageWidth: Int = 0
    private var imageHeight: Int = 0
    private var contentList: List<ContentListResponseDTO>? = null

    // Lazily maps the content positions onto the measured view size as click areas
    private val positions: Boolean
        get() {
            if (!contentList.isNullOrEmpty()) {
                if (hotAreaVO.isNullOrEmpty()) {
                    if (!contentList.isNullOrEmpty()) {
                        val measureWidth = measuredWidth
                        // Height follows width by the image's aspect ratio, as if the bitmap fills
                        // the measured width. Example: a 1000x500 image in a 360-pixel-wide view
                        // gives ratio 0.5 and height 180.
                        val ratio = 1.0f * imageHeight / imageWidth
                        val widthWantTo = measureWidth * 1.0f
                        val heightWantTo = widthWantTo * ratio

                        hotAreaVO?.clear()
                        for (contentListResponseDTO in contentList.orEmpty()) {
                            // Entries without a position produce no tap area.
                            val position = contentListResponseDTO.position ?: continue
                            // Continuing the example, an upper-left corner at (100, 50) maps to
                            // left 36 and top 18; negative coordinates are raised to 0 first.
                            val left = position.upperLeft.left.clampToZero() * 1.0f / imageWidth * widthWantTo
                            val top = position.upperLeft.top.clampToZero() * 1.0f / imageHeight * heightWantTo
                            val right = position.lowerRight.left.clampToZero() * 1.0f / imageWidth * widthWantTo
                            val bottom = position.lowerRight.top.clampToZero() * 1.0f / imageHeight * heightWantTo
                            val clickRect = RectF(left, top, right, bottom)
                            hotAreaVO?.add(HotAreaVO(contentListResponseDTO.route,contentListResponseDTO.title, clickRect))
                        }
                        return true
                    }
                }
            }
            return false
        }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * 绑定组件
     */
    fun bindContent(imgBitmap:Bitmap,
                    imageWidth: Int,
                    imageHeight: Int,
                    contentList: List<ContentListResponseDTO>?){
        this.imageWidth = imageWidth
        this.imageHeight = imageHeight
        this.contentList = contentList
        hotAreaVO?.clear()
        setImageBitmap(imgBitmap)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return super.onTouchEvent(event)
        // Read only for its side effect of building hotAreaVO before hit testing.
        positions
        val clickX:Float = event.x
        var clickY:Float = event.y

        when(event.action){
            MotionEvent.ACTION_DOWN,MotionEvent.ACTION_UP->{
                if (clickX<0||clickY<0||clickX>width||clickY>height){
                    return super.onTouchEvent(event)
                }
                if (event.action==MotionEvent.ACTION_UP) {
                    var findRoute: HotAreaVO? = null
                    // If several routed areas contain the point, the last one in list order wins.
                    hotAreaVO?.forEach {
                        if (it.clickRect.contains(clickX, clickY) && !it.route.isNullOrEmpty()) {
                            findRoute = it
                        }
                    }
                    // A tap that misses every routed area stores null, which replaces the result
                    // of any earlier tap.
                    setTag(this.id, findRoute)
                }
            }
        }
        // Always hands the event to the base handler, so the normal click handling still runs
        // after the tag is set.
        return super.onTouchEvent(event)
    }

    fun clearState() {
        imageHeight = 0
        imageWidth = 0
        contentList = null
        // An empty hotAreaVO lets positions rebuild the click areas after the next bindContent.
        hotAreaVO = ArrayList<HotAreaVO>()
    }

    /**
     * Keeps negative region coordinates at the image's top or left edge.
     */
    private fun Long.clampToZero(): Long = maxOf(0, this)

}
