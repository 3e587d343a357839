// Stand-in for GSYVideoPlayer 7.x (com.shuyu.gsyvideoplayer), not served by any registry: only what this app calls. No video is decoded.
package com.shuyu.gsyvideoplayer.player;

/** Engine stand-in: keeps the play/pause state only. */
public class IjkPlayerManager implements IPlayerManager {

    private boolean playing;

    @Override
    public void start() {
        playing = true;
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void release() {
        playing = false;
    }
}
