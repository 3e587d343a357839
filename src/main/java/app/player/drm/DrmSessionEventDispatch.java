/*
 * Offers acquired and released notifications for a DefaultDrmSessionEventListener; both bodies are
 * empty, so the listener is never called.
 */
package app.player.drm;

import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;

/**
 * exo DrmSessionEvent dispatch
 */
public final class DrmSessionEventDispatch {

    public static void notifyDrmSessionAcquired(
            DefaultDrmSessionEventListener listener) {
    }

    public static void notifyDrmSessionReleased(
            DefaultDrmSessionEventListener listener) {
    }

}
