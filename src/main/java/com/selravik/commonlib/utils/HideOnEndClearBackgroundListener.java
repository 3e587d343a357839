package com.selravik.commonlib.utils;

import android.view.View;
import android.view.animation.Animation;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * Hide listener: makes the background transparent at both ends and sets the view to GONE (8) when
 * the animation ends.
 */
public class HideOnEndClearBackgroundListener implements Animation.AnimationListener {
    public AnimationUtil val$animationUtil;
    public View val$view;

    @Override
    public void onAnimationStart(Animation animation) {
        this.val$animationUtil.isAnimating = true;
        this.val$view.setBackgroundColor(0);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.val$view.setVisibility(8);
        // Passes the same GONE change on to VdsAgent after applying it.
        VdsAgent.onSetViewVisibility(this.val$view, 8);
        this.val$animationUtil.isAnimating = false;
        this.val$view.setBackgroundColor(0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
