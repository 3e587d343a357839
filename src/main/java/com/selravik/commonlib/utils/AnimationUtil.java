package com.selravik.commonlib.utils;

public class AnimationUtil {
    /**
     * True between onAnimationStart and onAnimationEnd of the listeners AnimationUtil$1 and
     * AnimationUtil$3.
     */
    public boolean isAnimating;
}
