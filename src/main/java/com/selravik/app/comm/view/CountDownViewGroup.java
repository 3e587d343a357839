/*
 * Shows a running countdown as boxed hour, minute and second fields separated by colon labels,
 * laid out in one row by this LinearLayout. Each constructor reads the styling attributes before
 * building the child views, because setTimeStyle and setGapViewStyle use the fields that
 * readAttributes fills. startCountDown drives a CountDownTimer that rewrites the three fields once
 * per second and notifies the OnCountDownListener when time runs out. When the context is a
 * LifecycleOwner, the view observes it so that the timer is cancelled on destroy.
 */
package com.selravik.app.comm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.selravik.app.R;
import com.selravik.commonlib.utils.DpUtil;

import app.text.CommonUtils;

/**
 * 独立的倒计时组件
 * 支持配置显示样式。
 */
public class CountDownViewGroup extends LinearLayout implements LifecycleObserver {
    /**
     * Styling read from XML by readAttributes; a text size of 0 means none was given, and the
     * style setters then fall back to fixed sp sizes.
     */
    public int gapTextSize;
    public int gapTextColor;
    public int gapMargin;
    public Drawable timeBackground;
    public int timeTextColor;
    public int timeTextSize;
    public int timeMinSize;

    public TextView hourView;
    public TextView minuteView;
    public TextView secondView;

    /**
     * The running timer, or null when none is active; startCountDown and cancelCountDown keep at
     * most one alive.
     */
    public CountDownTimer countDownTimer;
    public OnCountDownListener countDownListener;

    public CountDownViewGroup(Context context) {
        super(context);
        readAttributes(context, null);
        initViews();
    }

    public CountDownViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initViews();
    }

    public CountDownViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initViews();
    }

    public final void initViews() {
        // Registering lets onActivityDestory run on ON_DESTROY; with a context that is not a
        // LifecycleOwner nothing cancels the timer automatically, so callers must call
        // cancelCountDown themselves.
        if (getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) getContext()).getLifecycle().addObserver(this);
        }

        // Children are added in display order: hour, colon, minute, colon, second.
        hourView = new TextView(getContext());
        setTimeStyle(hourView);
        addView(hourView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView hmGapView = new TextView(getContext());
        setGapViewStyle(hmGapView);
        LayoutParams hmGapParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Horizontal spacing comes only from gapMargin on both sides of each colon label.
        hmGapParam.leftMargin = hmGapParam.rightMargin = gapMargin;
        addView(hmGapView, hmGapParam);

        minuteView = new TextView(getContext());
        setTimeStyle(minuteView);
        addView(minuteView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView msGapView = new TextView(getContext());
        setGapViewStyle(msGapView);
        LayoutParams msGapParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        msGapParam.leftMargin = msGapParam.rightMargin = gapMargin;
        addView(msGapView, msGapParam);

        secondView = new TextView(getContext());
        addView(secondView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setTimeStyle(secondView);
    }

    public void setCountDownListener(OnCountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    public void setGapViewStyle(TextView gapView) {
        gapView.setText(":");
        if (gapTextSize == 0) {
            // The one-argument setTextSize is in sp, so an unset size shows as 11sp, while a
            // configured size is already in pixels.
            gapView.setTextSize(11);
        } else {
            gapView.setTextSize(TypedValue.COMPLEX_UNIT_PX, gapTextSize);
        }
        gapView.setTextColor(gapTextColor);
    }

    public void setTimeStyle(TextView timeView) {
        timeView.setGravity(Gravity.CENTER);
        timeView.setMinWidth(timeMinSize);
        timeView.setMinHeight(timeMinSize);

        // The fallback background is loaded once and stored in the field, so the same Drawable
        // instance is then set on all three time views.
        if (timeBackground == null) {
            timeBackground = ContextCompat.getDrawable(timeView.getContext(), R.drawable.shape_white_radius_2);
        }
        timeView.setBackground(timeBackground);
        if (timeTextSize == 0) {
            timeView.setTextSize(12);
        } else {
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
        }
        timeView.setTextColor(timeTextColor);
    }

    public void readAttributes(Context context, AttributeSet attributeSet) {
        // The numeric indices read entries of the CountDownViewGroup styleable by position, and
        // recycle has to come after the last read.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CountDownViewGroup);
        gapTextSize = typedArray.getDimensionPixelSize(2, 0);
        gapTextColor = typedArray.getColor(0, ContextCompat.getColor(context, R.color.colorFFFFFF));
        // Defaults are a 4dp gap margin, a 20dp minimum width and height for each time box, and a
        // null background, which setTimeStyle replaces.
        gapMargin = typedArray.getDimensionPixelSize(1, DpUtil.dp2px(context, 4f));

        timeTextSize = typedArray.getDimensionPixelSize(6, 0);
        timeMinSize = typedArray.getDimensionPixelSize(4, DpUtil.dp2px(getContext(), 20f));
        timeTextColor = typedArray.getColor(5, ContextCompat.getColor(context, R.color.colorBuyNow));
        timeBackground = typedArray.getDrawable(3);
        typedArray.recycle();
    }

    public void startCountDown(Long hTime) {
        // Cancelling first means a second call restarts with the new duration instead of leaving
        // two timers writing to the same fields.
        cancelCountDown();
        countDownTimer = new CountDownTimer(hTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String sh, sm, ss;
                Long d, h, m, s;
                // Example: 90061000 ms gives d = 1, h = 1, m = 1, s = 1, and the fields read 25,
                // 01, 01 because the hour field shows total hours.
                d = millisUntilFinished / (1000 * 60 * 60 * 24);
                h = (millisUntilFinished - d * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                // hours are shown as the total, including whole days
                sh = String.valueOf(millisUntilFinished / (1000 * 60 * 60));
                m = (millisUntilFinished - d * (1000 * 60 * 60 * 24) - h * (1000 * 60 * 60)) / (1000 * 60);
                sm = String.valueOf(m);
                s = (millisUntilFinished - d * (1000 * 60 * 60 * 24) - h * (1000 * 60 * 60) - m * (1000 * 60)) / 1000;
                ss = String.valueOf(s);

                // Values under 10 get a leading zero; hours never wrap, so 100 or more hours show
                // three digits.
                sh = (Long.parseLong(sh)) < 10 ? CommonUtils.concatStringsPlain("0", sh) : sh;
                sm = m < 10 ? "0" + sm : sm;
                ss = (Long.parseLong(ss)) < 10 ? CommonUtils.concatStringsPlain("0", ss) : ss;

                hourView.setText(sh);
                minuteView.setText(sm);
                secondView.setText(ss);
            }

            @Override
            public void onFinish() {
                // The fields keep the text of the last tick; only the listener learns that the
                // timer ended.
                if (countDownListener != null) {
                    countDownListener.onFinish();
                }
            }
        };
        countDownTimer.start();
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Clearing the reference makes repeated calls do nothing.
            countDownTimer = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestory() {
        cancelCountDown();
        // The cancel already stops further ticks and onFinish; dropping the listener lets it go
        // along with the destroyed owner.
        countDownListener = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActivityResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onActivityPause() {

    }

    /**
     * Called from the timer's onFinish when the countdown reaches its end without being cancelled.
     */
    public interface OnCountDownListener {
        void onFinish();
    }
}
