/*
 * Animation listener that makes its view's background transparent when an animation starts and
 * sets the colour parsed from "#4D000000" when it ends. The view must be assigned before the
 * animation runs.
 */
package com.selravik.commonlib.utils;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;

public class DimBackgroundOnEndListener implements Animation.AnimationListener {
    public View view;

    @Override
    public void onAnimationStart(Animation animation) {

        this.view.setBackgroundColor(0);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.view.setBackgroundColor(Color.parseColor("#4D000000"));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
