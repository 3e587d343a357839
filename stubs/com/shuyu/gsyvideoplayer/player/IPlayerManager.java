// Stand-in for GSYVideoPlayer 7.x (com.shuyu.gsyvideoplayer), not served by any registry: only what this app calls. No video is decoded.
package com.shuyu.gsyvideoplayer.player;

/** The player engine behind a video manager. */
public interface IPlayerManager {

    void start();

    void pause();

    boolean isPlaying();

    void release();
}
