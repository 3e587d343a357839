/*
 * Lets a NestedScrollView claim a vertical drag from its children once the finger has moved
 * further up or down than the system touch slop. The view records the screen Y on each
 * ACTION_DOWN. On each ACTION_MOVE it compares the current screen Y with that start point. Past
 * the slop it intercepts the gesture; in every other case it leaves the decision to
 * NestedScrollView.
 */
package com.selravik.app.comm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class HGJudgeNestedScrollView extends NestedScrollView {
    /**
     * Raw screen Y of the most recent ACTION_DOWN, truncated to int; every later ACTION_MOVE in
     * the same gesture is measured from it.
     */
    public int downY;
    /**
     * Minimum vertical travel in pixels before a move counts as a drag; each constructor fills it
     * from the display-scaled ViewConfiguration value.
     */
    public int touchSlop;

    public HGJudgeNestedScrollView(@NonNull Context context) {
        super(context);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public HGJudgeNestedScrollView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public HGJudgeNestedScrollView(@NonNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // Takes over vertical moves beyond the touch slop instead of passing them to children
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Only ACTION_DOWN and ACTION_MOVE are handled here; every other action goes straight to
        // the superclass.
        int action = motionEvent.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_MOVE) {
                // Uses screen coordinates and the absolute difference, so upward and downward
                // drags count alike, and horizontal travel is ignored. Example: slop 24, down at
                // 500, move to 530 gives 30 > 24 and intercepts; a move to 520 gives 20 and falls
                // through.
                if (Math.abs(((int) motionEvent.getRawY()) - this.downY) > this.touchSlop) {
                    // Returning true steals the rest of the gesture, so the child that had the
                    // touch is sent a cancel.
                    return true;
                }
            }
        } else {
            int rawX = (int) motionEvent.getRawX();
            // The down event still reaches super below, so NestedScrollView can set up its own
            // tracking for the new gesture.
            this.downY = (int) motionEvent.getRawY();
        }
        return super.onInterceptTouchEvent(motionEvent);
    }
}
