/*
 * Turns a RotatePan from a ValueAnimator. Each frame stores the animated angle in pan.rotation and
 * asks for a redraw on the next animation frame.
 */
package com.selravik.app.comm.view.pan;

import android.animation.ValueAnimator;

import androidx.core.view.ViewCompat;

public class RotatePanUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * This must be set before the animator starts.
     */
    public RotatePan pan;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float rotation = (Float) animation.getAnimatedValue();
        // Keeps rotation within 0-360 every frame, e.g. an animated 725 becomes 5.
        pan.rotation = (rotation % 360 + 360) % 360;
        ViewCompat.postInvalidateOnAnimation(pan);
    }
}
