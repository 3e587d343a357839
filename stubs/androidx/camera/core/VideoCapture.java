// Stand-in for CameraX 1.0 (androidx.camera:camera-core), not served at that version: only what this app calls.
package androidx.camera.core;

import java.io.File;

/** Video use case; only its callback type is used here. */
public final class VideoCapture {

    private VideoCapture() {
    }

    /** Told when a video has been saved, or could not be. */
    public interface OnVideoSavedCallback {

        void onVideoSaved(File file);

        void onError(int videoCaptureError, String message, Throwable cause);
    }
}
