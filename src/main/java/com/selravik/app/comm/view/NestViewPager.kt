/*
 * A ViewPager that declares NestedScrollingChild but adds and overrides nothing of its own.
 */
package com.selravik.app.comm.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.view.NestedScrollingChild
import androidx.viewpager.widget.ViewPager

class NestViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs),NestedScrollingChild {
}
