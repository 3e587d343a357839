package com.selravik.commonlib.view;

import android.graphics.Typeface;

/**
 * Typefaces loaded once and shared by the text views that use them.
 */
public class HGTypeface {
    /**
     * DIN Alternate Bold, loaded by the first DinAlternateBoldTextView.
     */
    public static Typeface typeface;
}
