package com.selravik.app.evaluation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Video player of a comment, in its detail page and in the full-screen preview pager. Callers
 * set it up (no touch gestures, no auto rotation, a cover image) and move its bottom progress
 * line.
 */
public class PreviewVideo extends StandardGSYVideoPlayer {
    public PreviewVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public PreviewVideo(Context context) {
        super(context);
    }

    public PreviewVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The thin progress line along the bottom, shown while the controls are hidden.
     */
    public ProgressBar getProgressBar() {
        return mBottomProgressBar;
    }
}
