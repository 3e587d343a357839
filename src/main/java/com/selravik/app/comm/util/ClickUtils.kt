/*
 * Holds one shared, mutable timestamp in a process-wide singleton object.
 */
package com.selravik.app.comm.util

object ClickUtils
{
    var lastClickTime: Long = 0
}
