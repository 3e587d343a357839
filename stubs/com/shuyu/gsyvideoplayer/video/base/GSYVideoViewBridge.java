// Stand-in for GSYVideoPlayer 7.x (com.shuyu.gsyvideoplayer), not served by any registry: only what this app calls. No video is decoded.
package com.shuyu.gsyvideoplayer.video.base;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

/** What a player view needs from its video manager. */
public interface GSYVideoViewBridge {

    GSYMediaPlayerListener listener();

    void setListener(GSYMediaPlayerListener listener);

    String getPlayTag();

    void setPlayTag(String playTag);

    int getPlayPosition();

    void setPlayPosition(int playPosition);

    /** Gets an engine ready for url; the view then calls {@link #start()}. */
    void prepare(String url);

    void start();

    void pause();

    void releaseMediaPlayer();

    boolean isPlaying();

    int getVideoWidth();

    int getVideoHeight();

    long getDuration();

    long getCurrentPosition();
}
