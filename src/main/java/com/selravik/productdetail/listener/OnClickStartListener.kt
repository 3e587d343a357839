/*
 * Callback a HappyVideo fires when its start button is tapped.
 */
package com.selravik.productdetail.listener

/**
 * 商详banner视频点击开始播放的回调
 */
interface OnClickStartListener {
    /**
     * Runs before the player handles the tap itself.
     */
    fun onClickStart()
}
