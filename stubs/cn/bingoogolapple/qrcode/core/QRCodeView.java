// Stand-in for BGAQRCode 1.3.x (cn.bingoogolapple.qrcode), not served by any registry: only what this app calls.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A scanner view. In this stand-in the camera is a device that gives no frames: starting and
 * stopping it only changes the view's state, and nothing is ever decoded on its own. A test hands
 * a decoded text in through {@link #feedScanResult(String)}, which reaches the delegate the same way
 * a decoded frame would.
 */
public abstract class QRCodeView extends FrameLayout {

    /** Told about scan results and camera errors. */
    public interface Delegate {

        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate delegate;
    private boolean cameraOpen;
    private boolean spotting;
    private boolean scanRectShown;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Opens the (frameless) camera. */
    public void startCamera() {
        cameraOpen = true;
    }

    /** Closes the camera; decoding stops with it. */
    public void stopCamera() {
        spotting = false;
        scanRectShown = false;
        cameraOpen = false;
    }

    /** Starts decoding; opens the camera first when it is closed. */
    public void startSpot() {
        if (!cameraOpen) {
            startCamera();
        }
        spotting = true;
    }

    /** Shows the scan box and starts decoding. */
    public void startSpotAndShowRect() {
        scanRectShown = true;
        startSpot();
    }

    /** Releases the camera and forgets the delegate. */
    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /**
     * Hands a decoded text to the delegate as a successful scan, as a decoded frame would. It is
     * taken only while decoding is on (after startSpot and before stopCamera); decoding then stops
     * until startSpot is called again.
     *
     * @return whether the result reached a delegate
     */
    public boolean feedScanResult(String result) {
        if (!cameraOpen || !spotting || delegate == null) {
            return false;
        }
        spotting = false;
        delegate.onScanQRCodeSuccess(result);
        return true;
    }
}
