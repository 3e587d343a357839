// Stand-in for GSYVideoPlayer 7.x (com.shuyu.gsyvideoplayer), not served by any registry: only what this app calls. No video is decoded.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.lang.ref.WeakReference;

/**
 * Video manager: one engine at a time, the player view it drives (its listener), the play tag and
 * position of that view in a list, and the mute flag.
 */
public class GSYVideoBaseManager implements GSYVideoViewBridge {

    protected WeakReference<GSYMediaPlayerListener> listener;
    protected IPlayerManager playerManager;
    protected String playTag = "";
    protected int playPosition = -22;
    protected boolean needMute;
    protected String currentUrl;

    public GSYVideoBaseManager() {
    }

    /** Resets the manager before first use. */
    protected void init() {
        releaseMediaPlayer();
    }

    /** Makes the engine used by {@link #prepare(String)}. */
    protected IPlayerManager getPlayManager() {
        return new IjkPlayerManager();
    }

    @Override
    public GSYMediaPlayerListener listener() {
        return listener == null ? null : listener.get();
    }

    @Override
    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener == null ? null : new WeakReference<>(listener);
    }

    @Override
    public String getPlayTag() {
        return playTag;
    }

    @Override
    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    @Override
    public int getPlayPosition() {
        return playPosition;
    }

    @Override
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    @Override
    public void prepare(String url) {
        if (playerManager != null) {
            playerManager.release();
        }
        currentUrl = url;
        playerManager = getPlayManager();
    }

    @Override
    public void start() {
        if (playerManager != null) {
            playerManager.start();
        }
    }

    @Override
    public void pause() {
        if (playerManager != null) {
            playerManager.pause();
        }
    }

    @Override
    public void releaseMediaPlayer() {
        if (playerManager != null) {
            playerManager.release();
            playerManager = null;
        }
        currentUrl = null;
    }

    @Override
    public boolean isPlaying() {
        return playerManager != null && playerManager.isPlaying();
    }

    /** No video is decoded, so the size is unknown (0). */
    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }
}
