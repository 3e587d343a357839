/*
 * When the open-success dialog is shown, this starts the frame view's background animation, then
 * reveals rotateView and spins it without end. If frameView leaves the window, the pending reveal
 * and the spin are cancelled. dialog must be set before the dialog is shown.
 */
package com.selravik.app.comm.view.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

public class OpenSuccessShowListener implements DialogInterface.OnShowListener {
    public OpenSuccessDialog dialog;
    /**
     * The animator is kept so the detach callback can cancel it. It is null until the reveal runs
     * and again after it is cancelled.
     */
    private ObjectAnimator animator;

    @Override
    public void onShow(DialogInterface dialogInterface) {
        ((AnimationDrawable) dialog.frameView.getBackground()).start();
        // rotateView is revealed and spun 1300 ms after the frame animation starts.
        final Runnable revealTask = new Runnable() {
            @Override
            public void run() {
                dialog.rotateView.setVisibility(View.VISIBLE);

                // Given only an end value, the animator starts from rotateView's current rotation
                // and turns to 360 degrees.
                animator = ObjectAnimator.ofFloat(dialog.rotateView, "rotation", 360f);
                animator.setDuration(5000);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.RESTART);
                // A null interpolator gives linear timing, so each 5-second turn runs at constant
                // speed.
                animator.setInterpolator(null);
                animator.start();
            }
        };
        // The task is posted on frameView so that removeCallbacks on that same view can withdraw
        // it.
        dialog.frameView.postDelayed(revealTask, 1300);
        dialog.frameView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The listener removes itself, so the cleanup runs once.
                v.removeOnAttachStateChangeListener(this);
                // If the view detaches within 1300 ms, the reveal never happens and animator stays
                // null.
                v.removeCallbacks(revealTask);
                if (animator != null) {
                    animator.cancel();
                    animator = null;
                }
            }
        });

    }
}
