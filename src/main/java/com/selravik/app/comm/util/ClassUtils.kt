/*
 * Declares a singleton object that holds no members or state.
 */
package com.selravik.app.comm.util

object ClassUtils {

}
