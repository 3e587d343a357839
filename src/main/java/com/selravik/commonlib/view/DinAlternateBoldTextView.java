/*
 * TextView that sets a bundled font loaded from the app assets. The Typeface is created on the
 * first construction and cached in the static HGTypeface.typeface, so later instances reuse it
 * without reading the asset again.
 */
package com.selravik.commonlib.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.selravik.commonlib.BaseApplication;

public class DinAlternateBoldTextView extends AppCompatTextView {

    public DinAlternateBoldTextView(Context context) {
        this(context, null);
    }

    public DinAlternateBoldTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DinAlternateBoldTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The asset is read through the application's assets, not this view's context, so the
        // cached Typeface is not tied to any one Activity.
        if (HGTypeface.typeface==null){
            HGTypeface.typeface = Typeface.createFromAsset(BaseApplication.instance.getAssets(), "font/DIN_Alternate_Bold.ttf");
        }
        this.setTypeface(HGTypeface.typeface);
    }
}
