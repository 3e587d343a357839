/*
 * Gives DrmSessionManager helpers: getDummyDrmSessionManager returns the library's DUMMY manager
 * typed for the caller, while prepare and release do nothing and acquireSession returns null.
 */
package app.player.drm;

import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;

/**
 * DrmSessionManager defaults
 */
public final class DrmSessionManagerUtil {

    /**
     * Returns the dummy {@link DrmSessionManager}.
     */
    public static <T extends ExoMediaCrypto> DrmSessionManager<T> getDummyDrmSessionManager() {

        // Generic types are erased at runtime, so this one DUMMY instance serves every T.
        return  (DrmSessionManager<T>) DrmSessionManager.DUMMY;
    }

    public static void prepare(DrmSessionManager mDrmSessionManager){

    }

    public static void release(DrmSessionManager mDrmSessionManager){

    }


    @Nullable
    public static DrmSession acquireSession(DrmSessionManager mDrmSessionManager,Looper playbackLooper, int trackType){

            // Null comes back for any manager, looper or track type, so callers must handle a
            // missing session.
            return null;
    }

}
