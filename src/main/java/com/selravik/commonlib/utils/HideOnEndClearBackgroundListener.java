/*
 * Animation listener that hides its view when an animation ends. It sets the shared AnimationUtil
 * flag at start, then sets the view GONE, reports this to VdsAgent, clears the flag and keeps the
 * background transparent. animationUtil and view must be assigned first.
 */
package com.selravik.commonlib.utils;

import android.view.View;
import android.view.animation.Animation;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class HideOnEndClearBackgroundListener implements Animation.AnimationListener {
    public AnimationUtil animationUtil;
    public View view;

    @Override
    public void onAnimationStart(Animation animation) {
        this.animationUtil.isAnimating = true;
        this.view.setBackgroundColor(0);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.view.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(this.view, View.GONE);
        this.animationUtil.isAnimating = false;
        this.view.setBackgroundColor(0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
