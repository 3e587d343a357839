package com.selravik.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Full-page player of the video feed: shows a cover image until playback starts, and hands its
 * playback to the product detail page and back through ShareVideoState.
 */
public class HGVideoView extends CloneableVideoPlayer {

    /**
     * Cover shown before playback; the feed adapter loads the video's cover into it.
     */
    public ImageView coverImage;

    public HGVideoView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public HGVideoView(Context context) {
        super(context);
    }

    public HGVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setThumbImageView(coverImage);
    }

    public ImageView getCoverImage() {
        return coverImage;
    }

    /**
     * The state to hand over to the next page.
     */
    public ShareVideoState getVideoState() {
        return saveVideoState();
    }

    /**
     * Takes back the state returned by the next page: the video is set up here and this view
     * takes the shared manager over, so a clip still playing goes on here.
     */
    public void setShareVideoState(ShareVideoState state) {
        restoreVideoState(state);
        resumeVideoState();
    }

    /**
     * Puts this view back to its normal state without releasing the shared manager, which may
     * still play the handed-back video.
     */
    public void resetGSY() {
        clearSavedPlay();
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /**
     * Shows the paused state.
     */
    public void showPauseState() {
        setStateAndUi(CURRENT_STATE_PAUSE);
    }
}
