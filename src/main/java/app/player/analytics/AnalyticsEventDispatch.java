/*
 * Holds static notify methods for playback, loading, decoder, audio, video and DRM analytics
 * events, each taking an AnalyticsListener, the event's EventTime and that event's values. Every
 * body is empty: no method calls the listener, reads an argument or keeps state, so a call has no
 * observable effect. The calls share no state, so they need no particular order.
 */
package app.player.analytics;

import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.MediaSourceEventListener.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;

/**
 * exo analytics dispatch
 */
public final class AnalyticsEventDispatch {

    /**
     * Neither listener nor eventTime is dereferenced here or in any other method of the class, so
     * passing null for either raises no exception.
     */
    public static void notifySeekStarted(final AnalyticsListener listener, EventTime eventTime) {
    }
    /**
     * reason is not checked against any set of values, so any int is accepted and dropped.
     */
    public static void notifyPositionDiscontinuity(
            AnalyticsListener listener, EventTime eventTime, int reason) {
    }
    public static void notifyVolumeChanged(
            AnalyticsListener listener, EventTime eventTime, float volume) {
    }
    public static void notifySurfaceSizeChanged(
            AnalyticsListener listener, EventTime eventTime, int width, int height) {
    }
    /**
     * Width, height, rotation and pixel ratio are neither validated nor forwarded, so zero or
     * negative sizes pass without error.
     */
    public static void notifyVideoSizeChanged(
            AnalyticsListener listener,
            EventTime eventTime,
            int width,
            int height,
            int unappliedRotationDegrees,
            float pixelWidthHeightRatio) {
    }
    public static void notifyDroppedVideoFrames(
            AnalyticsListener listener, EventTime eventTime, int droppedFrames, long elapsedMs) {
    }
    /**
     * No bitrate is derived here from totalBytesLoaded and totalLoadTimeMs, so a zero load time
     * cannot cause a division error; bitrateEstimate is dropped as given.
     */
    public static void notifyBandwidthEstimate(
            AnalyticsListener listener,
            EventTime eventTime,
            int totalLoadTimeMs,
            long totalBytesLoaded,
            long bitrateEstimate) {
    }
    public static void notifyDecoderInputFormatChanged(
            AnalyticsListener listener, EventTime eventTime, int trackType, Format format) {
    }
    public static void notifyDecoderEnabled(
            AnalyticsListener listener, EventTime eventTime, int trackType,
            final DecoderCounters decoderCounters) {
    }
    public static void notifyDecoderInitialized(
            AnalyticsListener listener,
            EventTime eventTime,
            int trackType,
            String decoderName,
            long initializationDurationMs) {
    }
    public static void notifyRenderedFirstFrame(
            AnalyticsListener listener,
            EventTime eventTime,
            Surface surface) {
    }
    /**
     * The error is neither rethrown nor recorded, so the call returns normally whatever error is
     * passed.
     */
    public static void notifyPlayerError(
            AnalyticsListener listener, EventTime eventTime, ExoPlaybackException error) {
    }
    public static void notifyPlaybackParametersChanged(
            AnalyticsListener listener,
            EventTime eventTime,
            PlaybackParameters playbackParams) {
    }
    public static void notifyMetadata(
            AnalyticsListener listener, EventTime eventTime, Metadata metadata) {
    }
    public static void notifyLoadStarted(
            AnalyticsListener listener,
            EventTime eventTime,
            LoadEventInfo loadEventInfo,
            MediaLoadData mediaLoadData) {
    }
    /**
     * Both the IOException and wasCanceled are ignored, so a canceled load and a failed one end
     * the same way.
     */
    public static void notifyLoadError(
            AnalyticsListener listener,
            EventTime eventTime,
            LoadEventInfo loadEventInfo,
            MediaLoadData mediaLoadData,
            IOException error,
            boolean wasCanceled) {
    }
    public static void notifyDownstreamFormatChanged(
            AnalyticsListener listener,
            EventTime eventTime,
            MediaLoadData mediaLoadData) {
    }
    public static void notifyTracksChanged(
            AnalyticsListener listener,
            EventTime eventTime,
            TrackGroupArray trackGroups,
            TrackSelectionArray trackSelections) {
    }
    /**
     * Unlike DrmSessionErrorEvent, which hands its exception to a listener's
     * onDrmSessionManagerError, this method passes the error nowhere.
     */
    public static void notifyDrmSessionManagerError(
            AnalyticsListener listener, EventTime eventTime, final Exception error) {
    }
    public static void notifyIsPlayingChanged(
            AnalyticsListener listener, EventTime eventTime, boolean isPlaying) {
    }
    /**
     * playWhenReady and playbackState are not stored, so later calls cannot compare against an
     * earlier state.
     */
    public static void notifyPlayerStateChanged(
            AnalyticsListener listener,
            EventTime eventTime,
            boolean playWhenReady,
            int playbackState) {
    }
    public static void notifySeekProcessed(final AnalyticsListener listener, EventTime eventTime) {
    }
    /**
     * Started, completed and canceled loads take the same LoadEventInfo and MediaLoadData pair,
     * but since none is recorded, a completion without a matching start goes unnoticed.
     */
    public static void notifyLoadCompleted(
            AnalyticsListener listener,
            EventTime eventTime,
            LoadEventInfo loadEventInfo,
            MediaLoadData mediaLoadData) {
    }
    public static void notifyUpstreamDiscarded(
            AnalyticsListener listener,
            EventTime eventTime,
            MediaLoadData mediaLoadData) {
    }

    public static void notifyLoadingChanged(
            AnalyticsListener listener, EventTime eventTime, boolean isLoading) {
    }
    public static void notifyPlaybackSuppressionChanged(
            AnalyticsListener listener, EventTime eventTime, int suppressionReason) {
    }

    /**
     * No counters are kept between notifyDecoderEnabled and this call, so either may be called
     * alone or repeatedly.
     */
    public static void notifyDecoderDisabled(
            AnalyticsListener aListener, EventTime eventTime, int trackType,
            final DecoderCounters decoderCounters) {
    }
    /**
     * The three underrun figures are not checked against each other; a zero buffer size or elapsed
     * time is accepted.
     */
    public static void notifyAudioUnderrun(
            AnalyticsListener aListener,
            final EventTime eventTime,
            int bufferSize,
            long bufferSizeMs,
            long elapsedSinceLastFeedMs) {
    }

    /**
     * The DRM key and session notifications take only the event time and ignore it like the rest.
     */
    public static void notifyDrmKeysLoaded(AnalyticsListener aListener, EventTime eventTime) {
    }
    public static void notifyLoadCanceled(
            AnalyticsListener aListener,
            EventTime eventTime,
            LoadEventInfo boxedLoadEventInfo,
            MediaLoadData boxedMediaLoadData) {
    }
    public static void notifyShuffleModeChanged(
            AnalyticsListener aListener, EventTime eventTime, boolean unboxedShuffleModeEnabled) {
    }
    public static void notifyRepeatModeChanged(
            AnalyticsListener aListener, EventTime eventTime, int unboxedRepeatMode) {
    }
    public static void notifyDrmSessionAcquired(final AnalyticsListener aListener, EventTime eventTime) {
    }
    /**
     * unboxedReason, like the repeat mode and audio session id beside it, is accepted as any int
     * and dropped.
     */
    public static void notifyTimelineChanged(
            AnalyticsListener aListener, EventTime eventTime, int unboxedReason) {
    }
    public static void notifyDrmSessionReleased(AnalyticsListener aListener, EventTime eventTime) {
    }
    public static void notifyAudioSessionIdChanged(
            AnalyticsListener aListener, EventTime eventTime, int unboxedAudioSessionId) {
    }
    public static void notifyDrmKeysRestored(AnalyticsListener aListener, EventTime eventTime) {
    }
    public static void notifyDrmKeysRemoved(AnalyticsListener aListener, EventTime eventTime) {
    }
    public static void notifyMediaPeriodCreated(AnalyticsListener aListener, EventTime eventTime) {
    }
    public static void notifyMediaPeriodReleased(AnalyticsListener aListener, EventTime eventTime) {
    }

}
