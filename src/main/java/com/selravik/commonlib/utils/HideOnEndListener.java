package com.selravik.commonlib.utils;

import android.view.View;
import android.view.animation.Animation;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * Same as HideOnEndClearBackgroundListener but leaves the background unchanged. It sets the view
 * to GONE (8) and clears isAnimating at the end.
 */
public class HideOnEndListener implements Animation.AnimationListener {
    public AnimationUtil animationUtil;
    public View view;

    @Override
    public void onAnimationStart(Animation animation) {
        this.animationUtil.isAnimating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.view.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(this.view, View.GONE);
        this.animationUtil.isAnimating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
