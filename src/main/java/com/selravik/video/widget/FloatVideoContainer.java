/*
 * A rounded-corner frame that the user drags within its parent and that snaps to the nearer left
 * or right side on release. onInterceptTouchEvent records the down point and takes the gesture
 * from a child once movement passes the touch slop. onTouchEvent then moves the view by
 * translation, within bounds computed once from the parent and the margins. Both handlers share
 * downX, downY and isDragging, and a release that was not a drag counts as a click only near the
 * right or top edge.
 */
package com.selravik.video.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.selravik.commonlib.utils.DpUtil;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

public class FloatVideoContainer extends FrameLayout {
    public FloatVideoContainer(@NonNull Context context) {
        super(context);
    }

    public FloatVideoContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatVideoContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FloatVideoContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 按下位置的x坐标
     */
    public int downX;
    /**
     * 按下位置的y坐标
     */
    public int downY;
    /**
     * Set once a gesture passes the slop in onTouchEvent, it decides whether a release snaps or
     * may click; each intercepted down and snapToEdge reset it.
     */
    public boolean isDragging;
    /**
     * 允许拖动偏移量，当滑动距离大于这个值时才识别为拖动
     */
    public int touchSlop;
    /**
     * 此视图父容器的高
     */
    public int parentHeight;
    /**
     * 此视图父容器的宽
     */
    public int parentWidth;

    /**
     * 此视图父容器的可见区域
     */
    public final Rect parentRect = new Rect();

    public int leftMargin, topMargin, rightMargin, bottomMargin;
    /**
     * Translation limits that keep the view inside the parent less its margins; getLeft() 100 and
     * leftMargin 16 give minX -84, which puts the left edge 16 px from the parent's left.
     */
    public int minX, maxX, minY, maxY;

    /**
     * Compares the view's centre (left plus translation plus half the width) with the parent's
     * centre and animates over 200 ms to the matching side limit. For parentWidth 1080, width 300,
     * left 700 and translation 0, the centre 850 is past 540, so it slides to 80 minus
     * rightMargin. It relies on the sizes cached by the first onTouchEvent.
     */
    public final void snapToEdge() {
        isDragging = false;
        if (getTranslationX() + getWidth() / 2 + getLeft() > parentWidth / 2) {
            ObjectAnimator.ofFloat(this,
                    "translationX",
                    getTranslationX(),
                    parentWidth - getWidth() - getLeft() - rightMargin
            ).setDuration(200).start();
        } else {
            ObjectAnimator.ofFloat(this,
                    "translationX",
                    getTranslationX(),
                    -getLeft() + leftMargin
            ).setDuration(200).start();
        }
    }

    /**
     * Taken from getMeasuredWidth() on a draw that finds it 0; the edge-click test in onTouchEvent
     * uses it.
     */
    public int containerWidth;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void dispatchDraw(Canvas canvas) {
        if (containerWidth == 0) {
            containerWidth = getMeasuredWidth();
        }
        // The outline is rebuilt on every draw over the current measured size, and
        // setClipToOutline then clips children to its 6 dp corners.
        int radius = CommonUtil.dip2px(getContext(), 6);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(
                        0,
                        0,
                        getMeasuredWidth(),
                        getMeasuredHeight(),
                        radius
                );
            }
        });
        setClipToOutline(true);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                isDragging = false; // 重置拖动状态
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true sends the child ACTION_CANCEL and routes the rest of the gesture
                // to this view's onTouchEvent.
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    return true; // 拦截子布局的事件
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return false; // 不拦截
    }

    public View.OnClickListener clickListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touchSlop 0 marks the first touch, so the parent size, margins and bounds are computed
        // only once; the parent must be laid out by then, and later size changes are not seen.
        if (touchSlop == 0) {
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            this.parentHeight = ((View) getParent()).getHeight();
            this.parentWidth = ((View) getParent()).getWidth();
            ((View) getParent()).getGlobalVisibleRect(parentRect);

            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams instanceof MarginLayoutParams) {
                MarginLayoutParams margins = (MarginLayoutParams) layoutParams;
                leftMargin = margins.leftMargin;
                topMargin = margins.topMargin;
                rightMargin = margins.rightMargin;
                bottomMargin = margins.bottomMargin;
            }
            minX = -getLeft() + leftMargin;
            maxX = parentWidth - getWidth() - getLeft() - rightMargin;
            minY = -getTop() + topMargin;
            maxY = parentHeight - getHeight() - getTop() - bottomMargin;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops ancestors from intercepting the rest of this gesture, while returning
                // false leaves the down itself unconsumed.
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = (int) event.getX();
                downY = (int) event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    // move horizontally
                    float deltaX = event.getX() - downX;
                    float newX = getTranslationX() + deltaX;
                    // A step that would leave the bounds is dropped, not clamped, so the view can
                    // stop short of the edge.
                    if (newX >= minX && newX <= maxX) {
                        setTranslationX(newX);
                    }

                    // move vertically
                    float deltaY = event.getY() - downY;
                    float newY = getTranslationY() + deltaY;
                    if (newY >= minY && newY <= maxY) {
                        setTranslationY(newY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    snapToEdge();
                    break;
                }
                // a tap near the right or top edge counts as a click
                int edgeSize = DpUtil.dp2px(getContext(), 25);
                // With containerWidth 300 and edgeSize 75, a tap at x 240 or y 40 calls
                // clickListener, while one at x 100, y 150 returns false.
                if (event.getX() >= containerWidth - edgeSize || event.getY() < edgeSize) {
                    if (clickListener != null) {
                        clickListener.onClick(this);
                    }
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag still snaps, so the view is not left between the sides.
                if (isDragging) {
                    snapToEdge();
                } else {
                    return false;
                }
                break;
        }
        return true;
    }
}
