/*
 * Lifecycle observer that logs every lifecycle event under its class name and runs a supplied
 * Runnable on ON_RESUME. It acts only after being added as an observer to a Lifecycle.
 */
package com.selravik.common

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.selravik.commonlib.log.HGLog

class ApplicationLifecycle(callback: Runnable) : LifecycleObserver {

    private val TAG = javaClass.name
    /**
     * Public and nullable, so callers may swap the Runnable or set it to null to stop the resume
     * action.
     */
    var callback: Runnable? = null

    init {
        this.callback = callback
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        HGLog.debug(TAG, "Lifecycle.Event.ON_CREATE")
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    fun onStart() {
        HGLog.debug(TAG, "Lifecycle.Event.ON_START")
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    fun onResume() {
        HGLog.debug(TAG, "Lifecycle.Event.ON_RESUME")
        // Runs on every ON_RESUME, not just the first, so the callback should tolerate repeated
        // calls.
        callback?.run()
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        HGLog.debug(TAG, "Lifecycle.Event.ON_PAUSE")
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    fun onStop() {
        HGLog.debug(TAG, "Lifecycle.Event.ON_STOP")
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        HGLog.debug(TAG, "Lifecycle.Event.ON_DESTROY")
    }
}
