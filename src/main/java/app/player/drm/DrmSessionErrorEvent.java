/*
 * Wraps an exception as an EventDispatcher event; sendTo hands the stored exception to the given
 * DefaultDrmSessionEventListener's onDrmSessionManagerError.
 */
package app.player.drm;

import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;
import com.google.android.exoplayer2.util.EventDispatcher;

/**
 * Sends a DRM session manager error to a listener.
 */
public final class DrmSessionErrorEvent
        implements EventDispatcher.Event<DefaultDrmSessionEventListener> {
    /**
     * Fixed at construction, so sending one event to several listeners gives each the same
     * exception.
     */
    private final Exception exception;

    public DrmSessionErrorEvent(Exception exception) {
        this.exception = exception;
    }

    @Override
    public final void sendTo(DefaultDrmSessionEventListener listener) {
        listener.onDrmSessionManagerError(exception);
    }

}
