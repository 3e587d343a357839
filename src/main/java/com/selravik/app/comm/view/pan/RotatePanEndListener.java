/*
 * Maps a finished rotation animation back to a winning sector index and reports it to the parent's
 * end listener. It acts only when that listener is registered, and it requires the pan's parent to
 * be a LuckPanLayout for the casts to succeed.
 */
package com.selravik.app.comm.view.pan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class RotatePanEndListener extends AnimatorListenerAdapter {
    public RotatePan pan;

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (((LuckPanLayout) this.pan.getParent()).getAnimationEndListener() != null)
        {
            ((LuckPanLayout) this.pan.getParent()).setStartBtnEnable(true);
            ((LuckPanLayout) this.pan.getParent()).setDelayTime(500);
            LuckPanLayout.AnimationEndListener listener = ((LuckPanLayout) this.pan.getParent()).getAnimationEndListener();
            // Normalised into 0..359 and divided by sweepAngle to get the sector under rotation; 6
            // sectors at rotation 130 give positive 2.
            this.pan.rotation = (this.pan.rotation % 360 + 360) % 360;
            int positive = (int) (this.pan.rotation / this.pan.sweepAngle);
            int index;
            // For these counts the mirrored index moves one further with wrap: 10 sectors,
            // positive 0 mirrors to 5 and reports 6, while a mirrored 9 wraps to 0.
            if (this.pan.sectorCount == 2 || this.pan.sectorCount == 7 || this.pan.sectorCount == 9 || this.pan.sectorCount == 10) {
                index = this.pan.reverseIndex(positive);
                if (index == this.pan.sectorCount - 1) {
                    index = 0;
                } else {
                    index = index + 1;
                }
            }
            else if (this.pan.sectorCount == 4) {
                // Four sectors mirror the next sector instead: positive 3 gives reverseIndex(4) =
                // 4 + 2 - 4 = 2.
                index = this.pan.reverseIndex(positive + 1);
            }
            else {
                // Other counts report the mirrored index directly: 6 sectors, positive 2 gives 1.
                index = this.pan.reverseIndex(positive);
            }
            listener.onAnimationEnd(index);
        }
    }
}
