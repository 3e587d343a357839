package com.selravik.app.comm.view.pan;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.selravik.commonlib.utils.DpUtil;

/**
 * Frame of a {@link RotatePan}: a ring of lights that blink every delayTime ms (fast while the
 * pan turns, 500 ms when it rests) and the start button (any other child). {@link #rotate}
 * turns the pan; when it stops, RotatePanEndListener works out the sector under the pointer and reports
 * it to the {@link AnimationEndListener}.
 */
public class LuckPanLayout extends RelativeLayout {

    public interface AnimationEndListener {
        void onAnimationEnd(int position);
    }

    private AnimationEndListener animationEndListener;

    private final Paint lightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 灯闪烁的间隔
    private int delayTime = 500;

    // 亮灯在奇数位还是偶数位
    private boolean evenLightsOn = true;

    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            evenLightsOn = !evenLightsOn;
            invalidate();
            postDelayed(this, delayTime);
        }
    };

    public LuckPanLayout(Context context) {
        this(context, null);
    }

    public LuckPanLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckPanLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // the ring is drawn in dispatchDraw
        setWillNotDraw(false);
    }

    public AnimationEndListener getAnimationEndListener() {
        return animationEndListener;
    }

    public void setAnimationEndListener(AnimationEndListener animationEndListener) {
        this.animationEndListener = animationEndListener;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    /**
     * Enables or disables every child but the pan: the start button.
     */
    public void setStartBtnEnable(boolean enable) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof RotatePan)) {
                child.setEnabled(enable);
            }
        }
    }

    /**
     * Turns the pan by {@code rounds} full turns plus {@code angle} degrees in {@code duration}
     * ms. The start button stays off and the lights blink fast until the pan stops.
     */
    public void rotate(int rounds, float angle, long duration) {
        RotatePan pan = findPan();
        if (pan == null) {
            return;
        }
        setStartBtnEnable(false);
        setDelayTime(100);
        ValueAnimator animator = ValueAnimator.ofFloat(pan.rotation, pan.rotation + rounds * 360 + angle);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        RotatePanUpdateListener updateListener = new RotatePanUpdateListener();
        updateListener.pan = pan;
        animator.addUpdateListener(updateListener);
        RotatePanEndListener endListener = new RotatePanEndListener();
        endListener.pan = pan;
        animator.addListener(endListener);
        animator.start();
    }

    private RotatePan findPan() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RotatePan) {
                return (RotatePan) getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(blink, delayTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(blink);
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 外圈 18 个灯，亮灭交替
        int lights = 18;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float lightRadius = DpUtil.dp2px(getContext(), 4f);
        float ringRadius = radius - lightRadius * 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < lights; i++) {
            double angle = Math.toRadians(360.0 / lights * i);
            boolean on = (i % 2 == 0) == evenLightsOn;
            lightPaint.setColor(on ? Color.rgb(255, 237, 102) : Color.WHITE);
            canvas.drawCircle((float) (cx + ringRadius * Math.cos(angle)),
                    (float) (cy + ringRadius * Math.sin(angle)), lightRadius, lightPaint);
        }
        super.dispatchDraw(canvas);
    }
}
