/*
 * Draws an ImageView whose content is clipped to a rectangle with rounded corners of fixed radius.
 * onLayout caches the view's size, and onDraw uses that cached size to build the outline from
 * straight edges and quadratic corner curves. The clip is set before the superclass draws, so the
 * image is painted inside the outline.
 */
package com.selravik.app.comm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
        }
    }

    /**
     * Set only in onLayout, so these fields are zero before the first layout and the clip is
     * skipped on any draw before then.
     */
    public float viewWidth;
    public float viewHeight;

    @Override
    public void onDraw(Canvas canvas) {
        // Both sides must exceed the radius. A 10px-high view, for example, is drawn unclipped.
        if (viewWidth > DEFAULT_RADIUS && viewHeight > DEFAULT_RADIUS) {
            // A new path is built on every draw from the current cached size, so a resize needs no
            // extra invalidation logic here.
            Path path = new Path();
            path.moveTo(DEFAULT_RADIUS, 0);//移动到左上方
            path.lineTo(this.viewWidth - DEFAULT_RADIUS, 0);//移动到右上方
            // The sharp corner point is the control point, which bends the edge into a curve that
            // ends one radius down the right side.
            path.quadTo(this.viewWidth, 0, this.viewWidth, DEFAULT_RADIUS);
            path.lineTo(this.viewWidth, this.viewHeight - DEFAULT_RADIUS);//移动到右下方
            path.quadTo(this.viewWidth, this.viewHeight, this.viewWidth - DEFAULT_RADIUS, this.viewHeight);
            path.lineTo(DEFAULT_RADIUS, this.viewHeight);//移动到左下方
            path.quadTo(0, this.viewHeight, 0, this.viewHeight - DEFAULT_RADIUS);
            path.lineTo(0, DEFAULT_RADIUS);//移动到左上方
            path.quadTo(0, 0, DEFAULT_RADIUS, 0);//回到原点
            // The clip limits only this draw pass and is applied before super.onDraw, so
            // everything the ImageView paints falls inside the rounded outline.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    /**
     * Radius in raw canvas pixels, not dp, so the curve looks smaller on denser screens.
     */
    private static final float DEFAULT_RADIUS = 12f;

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The superclass finishes layout first, so getWidth and getHeight already hold the new
        // bounds when cached.
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
    }
}
