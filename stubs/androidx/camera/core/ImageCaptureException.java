// Stand-in for CameraX 1.0 (androidx.camera:camera-core), not served at that version: only what this app calls.
package androidx.camera.core;

/** Why a picture could not be taken or saved. */
public class ImageCaptureException extends Exception {

    private final int imageCaptureError;

    public ImageCaptureException(int imageCaptureError, String message, Throwable cause) {
        super(message, cause);
        this.imageCaptureError = imageCaptureError;
    }

    /** One of the ImageCapture.ERROR_* codes. */
    public int getImageCaptureError() {
        return imageCaptureError;
    }
}
