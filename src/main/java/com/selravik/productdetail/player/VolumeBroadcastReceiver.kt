/*
 * Listens for the observer's volume-change broadcast and, when the broadcast is about the music
 * stream, passes the observer's current music volume to its onVolumeChange callback.
 */
package com.selravik.productdetail.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager

class VolumeBroadcastReceiver(
    var observer: VolumeChangeObserver
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent has no action or extra to check, so it is ignored.
        if (intent == null) return
        // å¦‚æœIntentç±»å‹ä¸ºvolumeChangedActionåˆ™ä¸ºvolumeå˜åŒ–çš„Broadcast.
        if (observer.volumeChangedAction == intent.action) {
            // streamTypeå‚æ•°ä»£è¡¨éŸ³é‡çš„ç±»å‹
            val streamType = intent
                .getIntExtra(observer.volumeStreamExtra, -1)
            // åˆ¤æ–­æ˜¯å¦æ˜¯ç³»ç»ŸéŸ³é‡çš„å˜åŒ–
            if (AudioManager.STREAM_MUSIC == streamType) {
                // If the stream extra is missing it reads as -1, which never equals STREAM_MUSIC.
                // The reported volume is read fresh from AudioManager, not from the intent.
                observer.onVolumeChange?.invoke(
                    observer.getCurrentVolume()
                )
            }
        }
    }
}
