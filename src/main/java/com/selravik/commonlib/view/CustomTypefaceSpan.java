/*
 * TypefaceSpan that applies the Typeface in its typeface field to the paint both for drawing and
 * for measuring, so measured widths match what is drawn. applyTypeface logs the paint's ascent and
 * descent before and after the switch through HGLog.
 */
package com.selravik.commonlib.view;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import com.selravik.commonlib.log.HGLog;

public class CustomTypefaceSpan extends TypefaceSpan {

    public Typeface typeface;

    protected CustomTypefaceSpan() {
        // The superclass family is null because both update methods are overridden to use the
        // typeface field instead.
        super((String) null);
    }

    public static void applyTypeface(Paint paint, Typeface typeface) {

        float ascent = paint.ascent();
        float descent = paint.descent();
        HGLog.d("kai", "ascent:"+ascent+", descent:"+descent);

        paint.setTypeface(typeface);

        ascent = paint.ascent();
        descent = paint.descent();
        HGLog.d("kai 1111", "ascent:"+ascent+", descent:"+descent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }
}
