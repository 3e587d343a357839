/*
 * Plain View subclass that adds no drawing, measuring or state of its own; its four constructors
 * only pass their arguments to View, so it can be built in code or inflated from layout XML with
 * or without a default style.
 */
package com.selravik.home.vlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class EmptyCardView extends View {
    public EmptyCardView(Context context) {
        super(context);
    }

    public EmptyCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EmptyCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
