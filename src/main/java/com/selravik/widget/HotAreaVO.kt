/*
 * Holds one tap region: its route, title and rectangle in view pixels.
 */
package com.selravik.widget

import android.graphics.RectF

data class HotAreaVO(var route:String?, var title:String?, var clickRect:RectF)
