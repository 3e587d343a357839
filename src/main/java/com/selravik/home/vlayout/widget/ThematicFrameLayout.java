/*
 * FrameLayout subclass that adds no behaviour of its own: each of its four constructors hands its
 * arguments straight to FrameLayout, so it lays out and draws exactly like a FrameLayout, whether
 * created in code or inflated from XML with default styles.
 */
package com.selravik.home.vlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ThematicFrameLayout extends FrameLayout {

    public ThematicFrameLayout(@NonNull Context context) {
        super(context);
    }

    public ThematicFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ThematicFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ThematicFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
