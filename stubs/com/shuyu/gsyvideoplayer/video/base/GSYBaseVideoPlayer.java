// Stand-in for GSYVideoPlayer 7.x (com.shuyu.gsyvideoplayer), not served by any registry: only what this app calls. No video is decoded.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.lang.reflect.Constructor;

/**
 * Full-screen and small-window handling. {@link #startWindowFullscreen} adds a new player of the
 * same class over the activity content, carrying the video, state and callbacks over; leaving full
 * screen ({@link #onBackFullscreen()}, the back button, or GSYVideoManager.backFromWindowFull)
 * removes it and hands the state back. {@link #showSmallVideo} does the same in a small window.
 */
public abstract class GSYBaseVideoPlayer extends GSYVideoControlView {

    /** View ids of the full-screen and small-window players inside the activity content. */
    public static final int FULLSCREEN_ID = View.generateViewId();
    public static final int SMALL_ID = View.generateViewId();

    // No field initialisers here: init() runs from the superclass constructor.
    protected boolean mRotateViewAuto;
    protected boolean mLockLand;
    protected boolean mShowFullAnimation;
    protected boolean mNeedLockFull;
    protected boolean mAutoFullWithSize;
    protected GSYBaseVideoPlayer mOriginPlayer;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mRotateViewAuto = true;
        mShowFullAnimation = true;
        mFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIfCurrentIsFullscreen) {
                    onBackFullscreen();
                } else {
                    startWindowFullscreen(getContext(), true, true);
                }
            }
        });
    }

    /** Shows this video full screen in a new player of the same class, which it returns. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        ViewGroup vp = getContentView(context);
        if (vp == null) {
            return this;
        }
        View old = vp.findViewById(FULLSCREEN_ID);
        if (old != null) {
            vp.removeView(old);
        }
        GSYBaseVideoPlayer full = newPlayer(context, true);
        if (full == null) {
            return this;
        }
        full.setId(FULLSCREEN_ID);
        full.mOriginPlayer = this;
        full.mIfCurrentIsFullscreen = true;
        full.setBackgroundColor(0xFF000000);
        full.mBackButton.setVisibility(VISIBLE);
        full.updateFullscreenImage();
        cloneParams(this, full);
        vp.addView(full, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mOriginUrl, mTitle, full);
        }
        return full;
    }

    /** On the full-screen player: goes back to the player it came from. */
    @Override
    public void onBackFullscreen() {
        if (mOriginPlayer != null) {
            mOriginPlayer.clearFullscreenLayout();
        }
    }

    /** Removes the full-screen player and takes its state back. */
    protected void clearFullscreenLayout() {
        ViewGroup vp = getContentView(getContext());
        View oldF = vp == null ? null : vp.findViewById(FULLSCREEN_ID);
        if (oldF instanceof GSYVideoPlayer) {
            resolveNormalVideoShow(oldF, vp, (GSYVideoPlayer) oldF);
        }
    }

    /** Back to this (normal) player from the full-screen one. */
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (oldF != null && oldF.getParent() != null) {
            ((ViewGroup) oldF.getParent()).removeView(oldF);
        }
        if (gsyVideoPlayer != null) {
            cloneParams(gsyVideoPlayer, this);
            gsyVideoPlayer.mOriginPlayer = null;
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, this);
        }
    }

    /** The full-screen player shown for this one, or null. */
    public GSYVideoPlayer getFullWindowPlayer() {
        ViewGroup vp = getContentView(getContext());
        View full = vp == null ? null : vp.findViewById(FULLSCREEN_ID);
        return full instanceof GSYVideoPlayer ? (GSYVideoPlayer) full : null;
    }

    /** The player that shows the video now: the full-screen one if any, else this. */
    public GSYVideoPlayer getCurrentPlayer() {
        GSYVideoPlayer full = getFullWindowPlayer();
        if (full != null) {
            return full;
        }
        return this instanceof GSYVideoPlayer ? (GSYVideoPlayer) this : null;
    }

    /** Shows this video in a small window of the given size at the bottom right. */
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        ViewGroup vp = getContentView(getContext());
        if (vp == null) {
            return this;
        }
        View old = vp.findViewById(SMALL_ID);
        if (old != null) {
            vp.removeView(old);
        }
        GSYBaseVideoPlayer small = newPlayer(getContext(), false);
        if (small == null) {
            return this;
        }
        small.setId(SMALL_ID);
        small.mOriginPlayer = this;
        cloneParams(this, small);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size.x, size.y, Gravity.BOTTOM | Gravity.END);
        lp.rightMargin = dp(10);
        lp.bottomMargin = dp(60);
        vp.addView(small, lp);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterSmallWidget(mOriginUrl, mTitle, small);
        }
        return small;
    }

    /** Removes the small window and takes its state back. */
    public void hideSmallVideo() {
        ViewGroup vp = getContentView(getContext());
        View small = vp == null ? null : vp.findViewById(SMALL_ID);
        if (small instanceof GSYBaseVideoPlayer) {
            vp.removeView(small);
            cloneParams((GSYBaseVideoPlayer) small, this);
            ((GSYBaseVideoPlayer) small).mOriginPlayer = null;
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onQuitSmallWidget(mOriginUrl, mTitle, this);
            }
        }
    }

    /** Follows a rotation: landscape goes full screen, portrait comes back. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!mIfCurrentIsFullscreen && getFullWindowPlayer() == null) {
                startWindowFullscreen(activity, hideActionBar, hideStatusBar);
            }
        } else if (getFullWindowPlayer() != null) {
            clearFullscreenLayout();
            if (orientationUtils != null) {
                orientationUtils.setEnable(false);
            }
        }
    }

    public boolean isRotateViewAuto() {
        return mRotateViewAuto;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        this.mRotateViewAuto = rotateViewAuto;
    }

    public boolean isLockLand() {
        return mLockLand;
    }

    /** Full screen always in landscape. */
    public void setLockLand(boolean lockLand) {
        this.mLockLand = lockLand;
    }

    public boolean isShowFullAnimation() {
        return mShowFullAnimation;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        this.mShowFullAnimation = showFullAnimation;
    }

    public boolean isNeedLockFull() {
        return mNeedLockFull;
    }

    public void setNeedLockFull(boolean needLockFull) {
        this.mNeedLockFull = needLockFull;
    }

    public boolean isAutoFullWithSize() {
        return mAutoFullWithSize;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        this.mAutoFullWithSize = autoFullWithSize;
    }

    private static ViewGroup getContentView(Context context) {
        Activity activity = CommonUtil.scanForActivity(context);
        return activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /** A new player of this class: (Context, Boolean) constructor, else (Context). */
    private GSYBaseVideoPlayer newPlayer(Context context, boolean fullFlag) {
        try {
            Constructor<? extends GSYBaseVideoPlayer> c = getClass().getConstructor(Context.class, Boolean.class);
            return c.newInstance(context, fullFlag);
        } catch (Exception e) {
            try {
                return getClass().getConstructor(Context.class).newInstance(context);
            } catch (Exception e2) {
                return null;
            }
        }
    }

    /** Carries the video, list tag/position, options, callbacks and play state from one player to another. */
    protected static void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mUrl = from.mUrl;
        to.mOriginUrl = from.mOriginUrl;
        to.mTitle = from.mTitle;
        to.mCache = from.mCache;
        to.mLooping = from.mLooping;
        to.mPlayTag = from.mPlayTag;
        to.mPlayPosition = from.mPlayPosition;
        to.mSeekOnStart = from.mSeekOnStart;
        to.mHadPlay = from.mHadPlay;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mRotateViewAuto = from.mRotateViewAuto;
        to.mLockLand = from.mLockLand;
        to.mIsTouchWiget = from.mIsTouchWiget;
        to.mDismissControlTime = from.mDismissControlTime;
        to.mSeekRatio = from.mSeekRatio;
        to.mEnlargeImageRes = from.mEnlargeImageRes;
        to.mShrinkImageRes = from.mShrinkImageRes;
        to.updateFullscreenImage();
        if (from.getGSYVideoManager().listener() == from) {
            to.getGSYVideoManager().setListener(to);
        }
        to.setStateAndUi(from.mCurrentState);
    }
}
