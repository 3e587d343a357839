/*
 * Banner video player built on StandardGSYVideoPlayer. It calls an optional listener before the
 * start button's own handling runs, and it maps a volume level to the mute flag of the shared
 * GSYVideoManager.
 */
package com.selravik.productdetail.player

import android.content.Context
import android.util.AttributeSet
import com.selravik.productdetail.listener.OnClickStartListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * 商详banner视频播放器：点击开始按钮时先通知外部(隐藏banner上的角标等)，
 * 并跟随系统音量，音量调到 0 时静音。
 * The (Context, Boolean) constructor is the one the fullscreen window player is built with.
 */
class HappyVideo : StandardGSYVideoPlayer {

    /**
     * Null means no callback, and the start button behaves as in the base player.
     */
    private var onClickStartListener: OnClickStartListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, fullFlag: Boolean?) : super(context, fullFlag)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setOnClickStartListener(listener: OnClickStartListener?) {
        onClickStartListener = listener
    }

    override fun clickStartIcon() {
        // Called first, so the listener acts before the base handling of the tap.
        onClickStartListener?.onClickStart()
        super.clickStartIcon()
    }

    /**
     * 系统音量变化：0 为静音，其余恢复声音
     */
    fun onVolumeChanged(volume: Int) {
        // Sets the flag on the manager singleton, so it affects whatever that manager plays, not
        // only this view; 0 mutes and any other value unmutes.
        GSYVideoManager.instance().isNeedMute = volume == 0
    }
}
