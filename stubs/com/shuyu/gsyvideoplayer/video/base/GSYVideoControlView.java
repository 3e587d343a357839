// Stand-in for GSYVideoPlayer 7.x (com.shuyu.gsyvideoplayer), not served by any registry: only what this app calls. No video is decoded.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * Player controls: a picture area, a cover layer ("thumb") that shows the cover image, a centre
 * start/pause button, back and full-screen buttons. Views come from the layout when it has ids
 * named surface_container, thumb, start, back and fullscreen; the missing ones are built here.
 * Taps on the start button play, pause or resume; a double tap on the picture toggles play/pause.
 * A thin bottom progress bar (id bottom_progressbar) shows while the controls are hidden.
 */
public abstract class GSYVideoControlView extends GSYVideoView {

    // No field initialisers here: init() runs from the superclass constructor and sets them.
    protected ViewGroup mTextureViewContainer;
    protected RelativeLayout mThumbImageViewLayout;
    protected View mThumbImageView;
    protected View mStartButton;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected ProgressBar mBottomProgressBar;
    protected int mDismissControlTime;
    protected float mSeekRatio;
    protected boolean mIsTouchWiget;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected int mEnlargeImageRes;
    protected int mShrinkImageRes;
    protected boolean mOwnStartButton;
    protected GestureDetector mGestureDetector;
    protected Runnable mDismissControlTask;

    public GSYVideoControlView(Context context) {
        super(context);
    }

    public GSYVideoControlView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYVideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mDismissControlTime = 2500;
        mSeekRatio = 1f;
        mIsTouchWiget = true;
        mEnlargeImageRes = android.R.drawable.ic_menu_crop;
        mShrinkImageRes = android.R.drawable.ic_menu_close_clear_cancel;

        mTextureViewContainer = findByName("surface_container", ViewGroup.class);
        if (mTextureViewContainer == null) {
            FrameLayout surface = new FrameLayout(context);
            surface.setBackgroundColor(Color.BLACK);
            addView(surface, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mTextureViewContainer = surface;
        }
        mThumbImageViewLayout = findByName("thumb", RelativeLayout.class);
        if (mThumbImageViewLayout == null) {
            mThumbImageViewLayout = new RelativeLayout(context);
            addView(mThumbImageViewLayout, indexOfChild(mTextureViewContainer) + 1,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mStartButton = findByName("start", View.class);
        if (mStartButton == null) {
            ImageView start = new ImageView(context);
            start.setImageResource(android.R.drawable.ic_media_play);
            int size = dp(56);
            addView(start, new LayoutParams(size, size, Gravity.CENTER));
            mStartButton = start;
            mOwnStartButton = true;
        }
        mBackButton = findByName("back", ImageView.class);
        if (mBackButton == null) {
            mBackButton = new ImageView(context);
            mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
            mBackButton.setVisibility(mIfCurrentIsFullscreen ? VISIBLE : GONE);
            addView(mBackButton, new LayoutParams(dp(40), dp(40), Gravity.TOP | Gravity.START));
        }
        mFullscreenButton = findByName("fullscreen", ImageView.class);
        if (mFullscreenButton == null) {
            mFullscreenButton = new ImageView(context);
            mFullscreenButton.setVisibility(GONE);
            addView(mFullscreenButton, new LayoutParams(dp(40), dp(40), Gravity.BOTTOM | Gravity.END));
        }
        mBottomProgressBar = findByName("bottom_progressbar", ProgressBar.class);
        if (mBottomProgressBar == null) {
            mBottomProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            mBottomProgressBar.setVisibility(INVISIBLE);
            addView(mBottomProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(2), Gravity.BOTTOM));
        }
        updateFullscreenImage();

        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartIcon();
            }
        });
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIfCurrentIsFullscreen) {
                    onBackFullscreen();
                }
            }
        });
        mDismissControlTask = new Runnable() {
            @Override
            public void run() {
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    hideAllWidget();
                    setViewShowState(mBottomProgressBar, VISIBLE);
                }
            }
        };
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onClickUiToggle();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (e1 != null && (mIfCurrentIsFullscreen || mIsTouchWiget)) {
                    touchSurfaceMoveFullLogic(Math.abs(e2.getX() - e1.getX()), Math.abs(e2.getY() - e1.getY()));
                }
                return false;
            }
        });
        mTextureViewContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    mChangePosition = false;
                    mChangeVolume = false;
                    mBrightness = false;
                }
                return mGestureDetector.onTouchEvent(event);
            }
        });
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        if (mStartButton == null) {
            return;
        }
        resolveUIState(state);
        if (mOwnStartButton && mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(state == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    /** Shows the controls that fit the state. */
    protected void resolveUIState(int state) {
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                cancelDismissControlViewTimer();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                startDismissControlViewTimer();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                startDismissControlViewTimer();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                cancelDismissControlViewTimer();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                cancelDismissControlViewTimer();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
            default:
                break;
        }
    }

    protected void changeUiToNormal() {
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
    }

    protected void changeUiToPreparingShow() {
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
    }

    protected void changeUiToPlayingShow() {
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
    }

    protected void changeUiToPlayingBufferingShow() {
        setViewShowState(mStartButton, INVISIBLE);
    }

    protected void changeUiToPauseShow() {
        setViewShowState(mStartButton, VISIBLE);
    }

    protected void changeUiToCompleteShow() {
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
    }

    protected void changeUiToError() {
        setViewShowState(mStartButton, VISIBLE);
    }

    /** Hides the controls while the video plays. */
    protected void hideAllWidget() {
        setViewShowState(mStartButton, INVISIBLE);
    }

    /** Hides the controls after the dismiss time, if still playing. */
    protected void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        postDelayed(mDismissControlTask, mDismissControlTime);
    }

    protected void cancelDismissControlViewTimer() {
        removeCallbacks(mDismissControlTask);
    }

    /** Shows or hides a control view; subclasses may refuse some changes. */
    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** Start button: play from normal/error/complete, pause when playing, resume when paused. */
    protected void clickStartIcon() {
        // This stub starts playback even when the url is empty and never asks before playing off
        // Wi-Fi, unlike the library, which returns at once on an empty url and can show a
        // mobile-data prompt before starting.
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR
                || mCurrentState == CURRENT_STATE_AUTO_COMPLETE || mCurrentState < 0) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStartIcon(mOriginUrl, mTitle, this);
            }
            startPlayLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStop(mOriginUrl, mTitle, this);
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickResume(mOriginUrl, mTitle, this);
            }
            onVideoResume(false);
        }
    }

    /** Single tap on the picture: shows the controls (hidden again after the dismiss time). */
    protected void onClickUiToggle() {
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onClickBlank(mOriginUrl, mTitle, this);
        }
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            if (mStartButton.getVisibility() == VISIBLE) {
                cancelDismissControlViewTimer();
                hideAllWidget();
                setViewShowState(mBottomProgressBar, VISIBLE);
            } else {
                changeUiToPlayingShow();
                startDismissControlViewTimer();
            }
        }
    }

    /** Double tap: toggles play/pause. */
    protected void touchDoubleUp() {
        if (mHadPlay) {
            clickStartIcon();
        }
    }

    /**
     * A drag on the picture: mostly sideways seeks (mChangePosition); up/down changes brightness on
     * the left half (mBrightness) or volume on the right half (mChangeVolume).
     */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // In this stub an up/down drag always picks volume and never brightness, whatever side it
        // starts on. The library picks brightness when the drag starts on the left half of the
        // screen. This stub also only sets the flags and never seeks or changes volume or
        // brightness.
        int threshold = dp(20);
        if (mChangePosition || mChangeVolume || mBrightness) {
            return;
        }
        if (absDeltaX >= threshold && absDeltaX > absDeltaY) {
            mChangePosition = mCurrentState != CURRENT_STATE_ERROR;
        } else if (absDeltaY >= threshold) {
            mBrightness = false;
            mChangeVolume = true;
        }
    }

    /** Clears progress and time labels (none are shown by this stand-in). */
    protected void resetProgressAndTime() {
    }

    protected void updateFullscreenImage() {
        if (mFullscreenButton != null) {
            mFullscreenButton.setImageResource(mIfCurrentIsFullscreen ? mShrinkImageRes : mEnlargeImageRes);
        }
    }

    /** Back from full screen; overridden by the full-screen player. */
    public void onBackFullscreen() {
    }

    public View getStartButton() {
        return mStartButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public RelativeLayout getThumbImageViewLayout() {
        return mThumbImageViewLayout;
    }

    public View getThumbImageView() {
        return mThumbImageView;
    }

    /** Puts the cover view into the cover layer, replacing the previous one. */
    public void setThumbImageView(View view) {
        if (mThumbImageViewLayout != null) {
            mThumbImageViewLayout.removeAllViews();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mThumbImageViewLayout.addView(view, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mThumbImageView = view;
    }

    public int getDismissControlTime() {
        return mDismissControlTime;
    }

    public void setDismissControlTime(int dismissControlTime) {
        this.mDismissControlTime = dismissControlTime;
    }

    public float getSeekRatio() {
        return mSeekRatio;
    }

    public void setSeekRatio(float seekRatio) {
        if (seekRatio >= 0) {
            this.mSeekRatio = seekRatio;
        }
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        this.mIsTouchWiget = isTouchWiget;
    }

    public boolean isTouchWiget() {
        return mIsTouchWiget;
    }

    public int getEnlargeImageRes() {
        return mEnlargeImageRes;
    }

    public void setEnlargeImageRes(int enlargeImageRes) {
        this.mEnlargeImageRes = enlargeImageRes;
        updateFullscreenImage();
    }

    public int getShrinkImageRes() {
        return mShrinkImageRes;
    }

    public void setShrinkImageRes(int shrinkImageRes) {
        this.mShrinkImageRes = shrinkImageRes;
        updateFullscreenImage();
    }

    /** The view of the layout with the id of that name, if it is of the given type. */
    protected <T extends View> T findByName(String name, Class<T> type) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        View view = id == 0 ? null : findViewById(id);
        return type.isInstance(view) ? type.cast(view) : null;
    }

    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
