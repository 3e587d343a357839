/*
 * Holds static notify methods for video renderer events, each taking a VideoRendererEventListener
 * and the event's values. Every body is empty, so the listener is never called, no argument is
 * read and null is accepted.
 */
package app.player.video;

import android.view.Surface;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

/**
 * exo video renderer event dispatch
 */
public final  class VideoRendererEventDispatch {
    public static void notifyDroppedFrames(
            VideoRendererEventListener listener, int droppedFrames, long elapsedMs) {
    }

    /**
     * No size, rotation or ratio is validated, so for example a 0 by 0 size with ratio 0 is
     * accepted.
     */
    public static void notifyVideoSizeChanged(
            VideoRendererEventListener listener,
            final int width,
            final int height,
            final int unappliedRotationDegrees,
            final float pixelWidthHeightRatio) {
    }

    public static void notifyRenderedFirstFrame(
            VideoRendererEventListener listener, final Surface surface) {
    }

    public static void notifyDecoderEnabled(
            VideoRendererEventListener listener, final DecoderCounters decoderCounters) {
    }

    /**
     * The decoder name may be null and the two timings need not agree; nothing here reads them.
     */
    public static void notifyDecoderInitialized(
            VideoRendererEventListener listener,
            final String decoderName,
            final long initializedTimestampMs,
            final long initializationDurationMs) {
    }

    public static void notifyInputFormatChanged(
            VideoRendererEventListener listener, final Format format) {
    }

    /**
     * Keeps no record from notifyDecoderEnabled, so enable and disable may come in any order.
     */
    public static void notifyDecoderDisabled(
            VideoRendererEventListener listener, final DecoderCounters decoderCounters) {
    }



}
