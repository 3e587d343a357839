/*
 * Single-method callback that receives a nullable result string when an animation ends.
 */
package com.selravik.app.comm.view.pan

interface LuckPanAnimEndCallBack {
    fun onAnimEnd(result: String?)
}
