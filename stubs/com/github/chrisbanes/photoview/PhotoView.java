// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview), not served by any registry: only what this app calls.
package com.github.chrisbanes.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that shows the whole image centred (FIT_CENTER) and reports single taps: always to
 * the view-tap listener, and to the photo-tap listener (relative position in the image) or the
 * outside-photo-tap listener depending on where the tap lands. Double tap toggles a 2x zoom.
 */
public class PhotoView extends AppCompatImageView {

    private OnPhotoTapListener onPhotoTapListener;
    private OnOutsidePhotoTapListener onOutsidePhotoTapListener;
    private OnViewTapListener onViewTapListener;
    private final GestureDetector gestureDetector;
    private boolean zoomed;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                dispatchTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles between 1x and 2x by scaling the whole view about the tap. The library
                // steps through three zoom levels in the image matrix and also allows pinch zoom
                // and dragging, which this stub lacks.
                zoomed = !zoomed;
                float scale = zoomed ? 2f : 1f;
                setPivotX(e.getX());
                setPivotY(e.getY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.onPhotoTapListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        this.onOutsidePhotoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.onViewTapListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void dispatchTap(float x, float y) {
        if (onViewTapListener != null) {
            onViewTapListener.onViewTap(this, x, y);
        }
        RectF rect = getDisplayRect();
        if (rect != null && rect.contains(x, y)) {
            if (onPhotoTapListener != null) {
                float xResult = (x - rect.left) / rect.width();
                float yResult = (y - rect.top) / rect.height();
                onPhotoTapListener.onPhotoTap(this, xResult, yResult);
            }
        } else if (onOutsidePhotoTapListener != null) {
            onOutsidePhotoTapListener.onOutsidePhotoTap(this);
        }
    }

    /** Where the drawable is drawn, in view coordinates; null without a drawable. */
    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        matrix.mapRect(rect);
        return rect;
    }
}
