// Stand-in for CameraX 1.0 (androidx.camera:camera-core), not served at that version: only what this app calls.
package androidx.camera.core;

import android.net.Uri;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * Still-picture use case. The camera is a device that is not here: {@link #takePicture} reports
 * {@link #ERROR_INVALID_CAMERA} through the callback and writes no file.
 */
public final class ImageCapture {

    public static final int ERROR_UNKNOWN = 0;
    public static final int ERROR_FILE_IO = 1;
    public static final int ERROR_CAPTURE_FAILED = 2;
    public static final int ERROR_CAMERA_CLOSED = 3;
    public static final int ERROR_INVALID_CAMERA = 4;

    ImageCapture() {
    }

    public void takePicture(OutputFileOptions outputFileOptions, Executor executor,
            OnImageSavedCallback callback) {
        final ImageCaptureException error = new ImageCaptureException(ERROR_INVALID_CAMERA,
                "No camera is available", null);
        executor.execute(() -> callback.onError(error));
    }

    /** Builds an {@link ImageCapture}. */
    public static final class Builder {

        public ImageCapture build() {
            return new ImageCapture();
        }
    }

    /** Told when a picture has been saved, or could not be. */
    public interface OnImageSavedCallback {

        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    /** Extra facts stored with a saved picture. */
    public static final class Metadata {

        private boolean reversedHorizontal;

        public boolean isReversedHorizontal() {
            return reversedHorizontal;
        }

        public void setReversedHorizontal(boolean reversedHorizontal) {
            this.reversedHorizontal = reversedHorizontal;
        }
    }

    /** Where and how to save a picture. */
    public static final class OutputFileOptions {

        private final File file;
        private final Metadata metadata;

        OutputFileOptions(File file, Metadata metadata) {
            this.file = file;
            this.metadata = metadata;
        }

        public static final class Builder {

            private final File file;
            private Metadata metadata = new Metadata();

            public Builder(File file) {
                this.file = file;
            }

            public Builder setMetadata(Metadata metadata) {
                this.metadata = metadata;
                return this;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file, metadata);
            }
        }
    }

    /** What was saved. */
    public static final class OutputFileResults {

        private final Uri savedUri;

        public OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        /** The saved picture's Uri, or null when it was saved to a File. */
        public Uri getSavedUri() {
            return savedUri;
        }
    }
}
