/*
 * Swaps a held DRM session reference for another, either side possibly null.
 */
package app.player.drm;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;

public final class DrmSessionUtil {

    /**
     * Acquires the new session before releasing the current one.
     */
    public static <T extends ExoMediaCrypto> void replaceSession(
            @Nullable DrmSession<T> currentSession, @Nullable DrmSession<T> newSession) {
        // The same instance, including both null, returns early, so a session is not acquired and
        // then released against itself.
        if (currentSession == newSession) {
            return;
        }
        if (newSession != null) {
            newSession.acquire();
        }
        if (currentSession != null) {
            currentSession.release();
        }
    }

}
