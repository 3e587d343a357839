package com.selravik.commonlib.utils;

public class AnimationUtil {
    /**
     * True between onAnimationStart and onAnimationEnd of the listeners
     * HideOnEndClearBackgroundListener and HideOnEndListener.
     */
    public boolean isAnimating;
}
