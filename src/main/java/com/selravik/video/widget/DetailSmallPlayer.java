/*
 * A compact video player built on CloneableVideoPlayer that inflates detail_small_video and
 * exposes its close button and cover view for callers to wire up. resolveUIState maps player state
 * codes to the base class's UI-change and control-timer calls. Double-tap does nothing, and
 * onTouchEvent consumes no touch, so gestures pass on to the parent.
 */
package com.selravik.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.selravik.app.R;

public class DetailSmallPlayer extends CloneableVideoPlayer {
    /**
     * Set in init from the inflated layout, like coverView, and null until init has run.
     */
    public ImageView closeButton;

    public DetailSmallPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public DetailSmallPlayer(Context context) {
        super(context);
    }

    public DetailSmallPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View coverView;

    @Override
    public int getCurrentState() {
        return mCurrentState;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        closeButton = findViewById(R.id.close_small_video);
        coverView = findViewById(R.id.clickCover);
        // Removes any touch listener on the surface container, so touches on the video surface are
        // no longer handled through a listener there.
        mTextureViewContainer.setOnTouchListener(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.detail_small_video;
    }

    @Override
    public void resolveUIState(int state) {
        // State 4 and any other unlisted code fall to default and leave the UI as it is.
        switch (state) {
            case 0:
                //未开始播放
                changeUiToNormal();
                cancelDismissControlViewTimer();
                break;
            case 1:
                //准备中播放
                changeUiToPreparingShow();
                startDismissControlViewTimer();
                break;
            case 2:
                //播放中
                cancelDismissControlViewTimer();
                // While playing, every control is hidden and only the bottom progress bar stays
                // visible.
                hideAllWidget();
                setViewShowState(mBottomProgressBar, VISIBLE);
                break;
            case 3:
                //开始缓冲
                changeUiToPlayingBufferingShow();
                break;
            case 5:
                //暂停播放
                changeUiToPauseShow();
                cancelDismissControlViewTimer();
                break;
            case 6:
                //完成状态
                changeUiToCompleteShow();
                cancelDismissControlViewTimer();
                break;
            case 7:
                //错误
                changeUiToError();
                break;
            default:
                break;
        }
    }



    @Override
    public void touchDoubleUp() {

    }

    /**
     * Every action returns false, so this view consumes nothing and its logs are its only effect;
     * an unclaimed ACTION_DOWN goes on to the parent's onTouchEvent, and this view gets no later
     * events of that gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e("tag", "DetailSmallPlayer down");
                return false;
            case MotionEvent.ACTION_MOVE:
                Log.e("tag", "DetailSmallPlayer move");
                break;
            case MotionEvent.ACTION_UP:
                Log.e("tag", "DetailSmallPlayer up");
                break;
        }
        return false;
    }

}
