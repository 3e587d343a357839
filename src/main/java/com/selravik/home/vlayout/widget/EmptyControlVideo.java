/*
 * Video player built on StandardGSYVideoPlayer with its own layout, meant to show video without a
 * visible control panel. The cover layer stays up until playback is being drawn: setViewShowState
 * refuses to hide it, so the surface callbacks hide it directly, on the first frame or as soon as
 * a non-texture surface is ready. Double tap and the drag gestures for seeking, volume and
 * brightness are turned off.
 */
package com.selravik.home.vlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.selravik.app.R;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

//  无ui 视频控制面板
public class EmptyControlVideo extends StandardGSYVideoPlayer {
    public ImageView coverImage;

    public EmptyControlVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyControlVideo(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.empty_control_video;
    }
    @Override
    public void init(Context context) {
        super.init(context);
        // coverImage is looked up here, after super.init has set up the player's views.
        coverImage = (ImageView) findViewById(R.id.thumbImage);
        // Shows the cover when the player starts idle, in state -1, normal or error, so a
        // thumbnail is visible before playback.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1
                        || mCurrentState == CURRENT_STATE_NORMAL
                        || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(mThumbImageViewLayout, VISIBLE);
        }
    }
    @Override
    public void setViewShowState(View view, int visibility) {
        // 封面层只允许被设为可见
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }
    @Override
    public void touchDoubleUp() {
        // 不需要实现双击事件
    }

    public ImageView getCoverImage() {
        return coverImage;
    }


    public void setCoverImage(ImageView coverImage) {
        this.coverImage = coverImage;
    }


    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        // With texture rendering the cover waits for onSurfaceUpdated instead; other render types
        // hide it as soon as the surface exists.
        if (GSYVideoType.getRenderType() != GSYVideoType.TEXTURE) {
            if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
                mThumbImageViewLayout.setVisibility(INVISIBLE);
                VdsAgent.onSetViewVisibility(mThumbImageViewLayout, INVISIBLE);
            }
        }
    }
    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        //第一帧出来后才消失
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
            VdsAgent.onSetViewVisibility(mThumbImageViewLayout, INVISIBLE);
        }
    }
  @Override
  public void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
      // super runs first to pick the gesture; clearing the three flags afterwards cancels
      // whichever one it chose.
      super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
    //不给触摸快进
      mChangePosition = false;

    //不给触摸音量
      mChangeVolume = false;

    //不给触摸亮度
      mBrightness = false;
  }


}
