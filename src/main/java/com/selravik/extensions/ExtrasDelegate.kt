/*
 * Property delegate that reads a value by key from an Activity's intent extras or a Fragment's
 * arguments on every read. It falls back to defaultValue.
 */
package com.selravik.extensions

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import kotlin.reflect.KProperty

class ExtrasDelegate<T>(
        private val extraName: String,
        private val defaultValue: T) {
    operator fun getValue(activity: AppCompatActivity?, property: KProperty<*>): T {
        // A null host, intent or bundle, a missing key, or a stored null all yield defaultValue.
        return activity?.intent?.extras?.get(extraName) as? T
            ?: defaultValue
    }

    operator fun getValue(fragment: Fragment?, property: KProperty<*>): T {
        return fragment?.arguments?.get(extraName) as? T
            ?: defaultValue
    }

    /**
     * Assignment only writes a log line; later reads still come from arguments.
     */
    operator fun setValue(thisRef: Fragment?, property: KProperty<*>, value: T) {
        Log.i("Tag","ExtrasDelegate  Fragment setValue")
    }
}
