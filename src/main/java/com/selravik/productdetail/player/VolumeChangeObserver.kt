/*
 * Watches the system volume-change broadcast for the music stream. register creates a
 * VolumeBroadcastReceiver bound to this observer and registers it on the given context; after
 * that, each matching broadcast calls onVolumeChange with getCurrentVolume. The registered flag
 * guards both register and unregister, so repeated calls do nothing until the other one runs.
 */
package com.selravik.productdetail.player

import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager

/**
 * description ğŸ§‘â€ æ—¶å…‰éŸ³éŸ³é¢‘ç®¡ç†ç±»
 */
class VolumeChangeObserver (var context: Context) {

    var onVolumeChange : ((Int)->Unit)? = null
    var registered: Boolean = false
    /**
     * Assigned only in register. unregister reads it only after checking registered, so it is
     * never read before assignment.
     */
    lateinit var volumeReceiver : VolumeBroadcastReceiver
    val volumeChangedAction = "android.media.VOLUME_CHANGED_ACTION"
    val volumeStreamExtra = "android.media.EXTRA_VOLUME_STREAM_TYPE"
    var audioManager: AudioManager? = null

    init {
        // Uses the application context's AudioManager; if the cast fails, the field stays null.
        audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    }

    /**
     * Returns 0 when no AudioManager is available.
     */
    fun getCurrentVolume() = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0

    /**
     * æ³¨å†Œç³»ç»ŸéŸ³é‡æ”¹å˜ç›‘å¬
     */
    fun register() {
        if (!registered) {
            // åˆå§‹åŒ–BroadcastReceiver
            volumeReceiver = VolumeBroadcastReceiver(this)
            // æ³¨å†ŒReceiver
            context.registerReceiver(
                volumeReceiver, IntentFilter().apply {
                    addAction(volumeChangedAction)
                })
            // Set only after registerReceiver returns, so if that call throws, the observer stays
            // unregistered.
            registered = true
        }
    }

    /**
     * æ³¨é”€ç³»ç»ŸéŸ³é‡ç›‘å¬
     */
    fun unregister() {
        if (registered) {
            try {
                context.unregisterReceiver(volumeReceiver)
                registered = false
            } catch (e: Exception) {
                //ignore
            }
        }
    }
}
