/*
 * Immutable holder for one home tab's index, title, selected and normal icons, and colour ints.
 */
package com.selravik.app.comm

import android.graphics.drawable.Drawable
import com.selravik.commonlib.NotProguard

@NotProguard //不混淆
data class HomeTabVo(
    val index: Int,
    val selectImg: Drawable?,
    val normalImg: Drawable?,
    val title: String,
    val selectColor: Int,
    val normalColor: Int
)
