/*
 * Callbacks for a pan's owner: result index and name, rotation animator, loaded icon views.
 */
package com.selravik.app.comm.view.pan;

import android.animation.ValueAnimator;
import android.widget.ImageView;

public interface RotateListener {
    void onPanResult(int result, String resultName);

    void onRotateAnimation(ValueAnimator animator);

    void onIconLoaded(ImageView view);
}
