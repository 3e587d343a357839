/*
 * A GSYVideoPlayer subclass for camera preview playback with its own layout. In full screen,
 * surface drags adjust neither the playback position, the volume nor the brightness. Automatic
 * rotation is switched off both on the full-screen copy and when the player returns to normal
 * view. triggerStartClick lets callers start playback through the same handler as the start
 * button.
 */
package com.selravik.app.evaluation.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.selravik.app.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * @PackageName:com.selravik.app.evaluation.ui
 */
public class CameraPreVideo extends StandardGSYVideoPlayer {
    public CameraPreVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public CameraPreVideo(Context context) {
        super(context);
    }

    public CameraPreVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // super sets these flags from the drag distances; clearing all three afterward leaves none
        // set for the rest of the move handling.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        //不给触摸快进，如果需要，屏蔽下方代码即可
        mChangePosition = false;

        //不给触摸音量，如果需要，屏蔽下方代码即可
        mChangeVolume = false;

        //不给触摸亮度，如果需要，屏蔽下方代码即可
        mBrightness = false;
    }


    @Override
    public int getLayoutId() {
        return R.layout.camera_preview_video;
    }

    @Override
    public void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        // The cast requires gsyVideoPlayer to be a CameraPreVideo whenever it is non-null.
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        //关闭重力旋转
        if (gsyVideoPlayer != null) {
            ((CameraPreVideo) gsyVideoPlayer).setRotateViewAuto(false);
        }
    }

    @Override
    public void resetProgressAndTime() {
        super.resetProgressAndTime();

    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The cast relies on super returning an instance of this class; rotation is disabled on
        // that full-screen player, not on this view.
        CameraPreVideo cameraPreVideo = (CameraPreVideo) super.startWindowFullscreen(context, actionBar, statusBar);
        //关闭重力旋转
        cameraPreVideo.setRotateViewAuto(false);
        return cameraPreVideo;
    }

    public void triggerStartClick() {
        // Runs the base class's start-icon click handling, so a programmatic start follows the
        // same path as a tap.
        clickStartIcon();
    }
}
