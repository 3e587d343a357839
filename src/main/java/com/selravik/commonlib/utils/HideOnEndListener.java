package com.selravik.commonlib.utils;

import android.view.View;
import android.view.animation.Animation;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * Same as HideOnEndClearBackgroundListener but leaves the background unchanged. It sets the view
 * to GONE (8) and clears isAnimating at the end.
 */
public class HideOnEndListener implements Animation.AnimationListener {
    public AnimationUtil val$animationUtil;
    public View val$view;

    @Override
    public void onAnimationStart(Animation animation) {
        this.val$animationUtil.isAnimating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.val$view.setVisibility(8);
        VdsAgent.onSetViewVisibility(this.val$view, 8);
        this.val$animationUtil.isAnimating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
