// Stand-in for GSYVideoPlayer 7.x (com.shuyu.gsyvideoplayer), not served by any registry: only what this app calls. No video is decoded.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/** The shared video manager used by the standard players. */
public class GSYVideoManager extends GSYVideoBaseManager {

    private static GSYVideoManager videoManager;

    private GSYVideoManager() {
        init();
    }

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    /** Stops whatever plays and frees the engine; the playing view goes back to its normal state. */
    public static void releaseAllVideos() {
        GSYMediaPlayerListener current = instance().listener();
        if (current != null) {
            current.onCompletion();
        }
        instance().setListener(null);
        instance().releaseMediaPlayer();
        instance().setPlayTag("");
        instance().setPlayPosition(-22);
    }

    public static void onPause() {
        GSYMediaPlayerListener current = instance().listener();
        if (current != null) {
            current.onVideoPause();
        }
    }

    public static void onResume() {
        GSYMediaPlayerListener current = instance().listener();
        if (current != null) {
            current.onVideoResume();
        }
    }

    public static void onResume(boolean seek) {
        GSYMediaPlayerListener current = instance().listener();
        if (current != null) {
            current.onVideoResume(seek);
        }
    }

    /** Leaves full screen if a full-screen player is showing; true when it did. */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = CommonUtil.scanForActivity(context);
        if (activity == null) {
            return false;
        }
        ViewGroup vp = activity.findViewById(android.R.id.content);
        View full = vp == null ? null : vp.findViewById(GSYBaseVideoPlayer.FULLSCREEN_ID);
        if (full instanceof GSYBaseVideoPlayer) {
            ((GSYBaseVideoPlayer) full).onBackFullscreen();
            return true;
        }
        return false;
    }
}
