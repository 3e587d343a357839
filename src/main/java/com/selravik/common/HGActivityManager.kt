package com.selravik.common

import android.app.Activity

/**
 * Keeps the activities of the main process in creation order; the application adds each one on
 * create and removes it on destroy, so the last entry is the activity on top.
 */
class HGActivityManager private constructor() {

    private val activities = ArrayList<Activity>()

    /**
     * The most recently created activity that is still alive, or null when there is none.
     */
    val topActivity: Activity?
        get() = synchronized(activities) { activities.lastOrNull() }

    fun addActivity(activity: Activity) {
        synchronized(activities) {
            activities.remove(activity)
            activities.add(activity)
        }
    }

    fun removeActivity(activity: Activity) {
        synchronized(activities) {
            activities.remove(activity)
        }
    }

    companion object {
        private val instance = HGActivityManager()

        @JvmStatic
        fun getInstance(): HGActivityManager = instance
    }
}
