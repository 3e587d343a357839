// Stand-in for GSYVideoPlayer 7.x (com.shuyu.gsyvideoplayer), not served by any registry: only what this app calls. No video is decoded.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/** Screen orientation helper for a player: can be switched on and off, and returns to portrait. */
public class OrientationUtils {

    private final Activity activity;
    private final GSYBaseVideoPlayer videoPlayer;
    private boolean enable = true;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer gsyVideoPlayer) {
        this.activity = activity;
        this.videoPlayer = gsyVideoPlayer;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /** Back to portrait if the screen is landscape; returns the delay (ms) the turn needs, else 0. */
    public int backToProtVideo() {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return 500;
        }
        return 0;
    }

    /** Stops following the device orientation. */
    public void releaseListener() {
        enable = false;
    }
}
