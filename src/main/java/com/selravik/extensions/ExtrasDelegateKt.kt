/*
 * Factories for `by extras(...)` and `by arguments(...)`. The receiver is unused; the delegate
 * gets the host as thisRef when read.
 */
package com.selravik.extensions

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

fun <T> AppCompatActivity.extras(name: String, default: T): ExtrasDelegate<T> =
        ExtrasDelegate(name, default)

fun <T> Fragment.arguments(name: String, default: T): ExtrasDelegate<T> {
    return ExtrasDelegate(name, default)
}
