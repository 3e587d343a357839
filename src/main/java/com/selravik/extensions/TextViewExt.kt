@file:JvmName("TextViewExtKt")

package com.selravik.extensions

import android.graphics.drawable.Drawable
import android.widget.TextView

/**
 * Puts drawable on one side of the text and clears the others: position 0 left, 1 top, 2 right,
 * 3 bottom; any other position (e.g. -1) clears all four. The drawable is shown at its intrinsic
 * size.
 */
fun TextView.setCompoundDrawable(position: Int, drawable: Drawable?) {
    drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    setCompoundDrawables(
        if (position == 0) drawable else null,
        if (position == 1) drawable else null,
        if (position == 2) drawable else null,
        if (position == 3) drawable else null
    )
}

fun TextView.setCompoundDrawableAt(position: Int, drawable: Drawable?) = setCompoundDrawable(position, drawable)

fun TextView.applyDrawable(position: Int, drawable: Drawable?) = setCompoundDrawable(position, drawable)

fun setViewDrawable(textView: TextView, position: Int, drawable: Drawable?) =
    textView.setCompoundDrawable(position, drawable)
