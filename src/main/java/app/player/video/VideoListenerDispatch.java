/*
 * Accepts a VideoListener and surface size and returns without notifying the listener or keeping
 * state.
 */
package app.player.video;

import com.google.android.exoplayer2.video.VideoListener;

/**
 * exo video listener dispatch
 */
public final class VideoListenerDispatch {

    public static void notifyVideoSizeChanged(
            VideoListener listener, int surfaceWidth, int surfaceHeight) {
    }

}
