/*
 * Holds static notify methods for audio renderer events, each taking an AudioRendererEventListener
 * and the event's values. Every body is empty, so the listener is never called, null is accepted
 * and calls need no order.
 */
package app.player.audio;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;

/**
 * exo audio RenderEventDispatch
 */
public final class AudioRendererEventDispatch {

    public static void notifyAudioSessionIdChanged(
            AudioRendererEventListener listener, int audioSessionId) {
    }

    public static void notifyAudioUnderrun(
            AudioRendererEventListener listener,
            int bufferSize,
            long bufferSizeMs,
            long elapsedSinceLastFeedMs) {
    }

    public static void notifyInputFormatChanged(
            AudioRendererEventListener listener, Format format) {
    }

    /**
     * No ordering or range between initializedTimestampMs and initializationDurationMs is checked.
     */
    public static void notifyDecoderInitialized(
            AudioRendererEventListener listener,
            final String decoderName,
            final long initializedTimestampMs,
            final long initializationDurationMs) {
    }
    /**
     * Enabled and disabled ignore their DecoderCounters, so a disable with no earlier enable is
     * accepted.
     */
    public static void notifyDecoderEnabled(
            AudioRendererEventListener listener,
            final DecoderCounters decoderCounters) {
    }
    public static void notifyDecoderDisabled(
            AudioRendererEventListener listener,
            final DecoderCounters decoderCounters) {
    }

}
