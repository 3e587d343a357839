package com.selravik.video.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

/**
 * Player whose playback can be handed to another player view: saveVideoState takes a
 * ShareVideoState of this player, restoreVideoState sets that video up here, and
 * resumeVideoState takes over the shared video manager, so a clip that is still playing goes on
 * in this view without being prepared again.
 */
public class CloneableVideoPlayer extends StandardGSYVideoPlayer {

    /**
     * The state given to restoreVideoState; null once cleared or before any restore.
     */
    protected ShareVideoState savedState;

    /**
     * When true, resumeVideoState posts its work to the UI thread instead of running at once.
     */
    public boolean runInUiThread = false;

    public CloneableVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public CloneableVideoPlayer(Context context) {
        super(context);
    }

    public CloneableVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The current video, whether it is playing, its position and the player state; null when no
     * video is set up.
     */
    public ShareVideoState saveVideoState() {
        if (mUrl == null) {
            return null;
        }
        GSYVideoViewBridge manager = getGSYVideoManager();
        // Only the view that holds the manager can read its position and playing state.
        boolean current = isCurrentMediaListener();
        boolean playing = current && manager.isPlaying();
        long position = current ? manager.getCurrentPosition() : 0L;
        return new ShareVideoState(mUrl, playing, position, mCurrentState);
    }

    /**
     * Sets up the saved video here and starts it from the saved position on the next
     * startPlayLogic. Playback itself is taken over by resumeVideoState.
     */
    public void restoreVideoState(ShareVideoState state) {
        savedState = state;
        setUp(state.getUrl(), true, "");
        setSeekOnStart(state.getStartPosition());
    }

    /**
     * Takes over the shared manager, which is still playing the restored video, and shows its
     * state here. Without a restored state playback starts from scratch.
     */
    public void resumeVideoState() {
        if (savedState == null) {
            startPlayLogic();
            return;
        }
        if (runInUiThread) {
            post(new Runnable() {
                @Override
                public void run() {
                    // A clearSavedPlay before this runs cancels the takeover.
                    if (savedState != null) {
                        takeOverPlayback();
                    }
                }
            });
        } else {
            takeOverPlayback();
        }
    }

    /**
     * Forgets the restored state, so a later resumeVideoState starts from scratch.
     */
    public void clearSavedPlay() {
        savedState = null;
    }

    protected void takeOverPlayback() {
        GSYVideoViewBridge manager = getGSYVideoManager();
        manager.setListener(this);
        manager.setPlayTag(mPlayTag);
        manager.setPlayPosition(mPlayPosition);
        addTextureView();
        mHadPlay = true;
        setStateAndUi(manager.isPlaying() ? CURRENT_STATE_PLAYING : savedState.getGsyStatePos());
    }
}
