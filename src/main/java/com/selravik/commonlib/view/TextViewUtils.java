/*
 * Turns short text into images that are drawn inline within other text, as tag-style labels. Each
 * creator styles a TextView and renders it to a Bitmap with toBitmap. It wraps the bitmap in an
 * ImageSpan whose draw override centres it vertically on the text line. The span is then either
 * attached over the text or returned for the caller to attach.
 */
package com.selravik.commonlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.selravik.commonlib.R;

/** Description : 根据resId，bg， 大小，色值来设置标签和文字内容  */
public class TextViewUtils {


    /** 设置标签和文字的混合字段
     *  String text, int size, int bgId, int colorId, boolean is 是否在末尾追加空格
     */
    public static SpannableStringBuilder createTagSpan(final Context context, String text, int size, @DrawableRes int bgId, @ColorRes int colorId, boolean is) {
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The tag's base look comes from the R.layout.tag layout; the size, colour and background
        // passed in are applied to its tv_tag view.
        View inflate = layoutInflater.inflate(R.layout.tag, null);
        TextView tag = (TextView) inflate.findViewById(R.id.tv_tag);
        tag.setText(text);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        tag.setTextColor(ContextCompat.getColor(context, colorId));
        tag.setBackgroundResource(bgId);
        // toBitmap measures and lays out the view, so getWidth and getHeight are non-zero when
        // they are used as the drawable bounds just below.
        Bitmap bitmap = toBitmap(tag);
        Drawable drawable = new BitmapDrawable(null, bitmap);
        drawable.setBounds(0, 0, tag.getWidth(), tag.getHeight());
        ImageSpan imgSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_CENTER) {
            @Override
            public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
                Drawable b = getDrawable();
                // 让图片相对文字垂直居中
                Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                // The line's centre is y plus half of ascent plus descent (ascent is negative),
                // and the drawable is moved up by half its height. For y=100, ascent=-40,
                // descent=10 and a 30px drawable: (200-30)/2=85, minus 15 gives 70, so it spans 70
                // to 100 around 85.
                int transY = ((y + y + fm.descent + fm.ascent) / 2) - b.getBounds().bottom / 2;
                // save and restore keep the translation from shifting any text drawn after the
                // span.
                canvas.save();
                canvas.translate(x, transY);
                b.draw(canvas);
                canvas.restore();
            }
        };
        // The span covers every character of text, so those characters are drawn as their rendered
        // image. The optional space is appended outside the span and stays plain text.
        span.setSpan(imgSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (is)
            span.append(" ");
        return span;
    }

    public static ImageSpan createTextImageSpan(Context context, String text, @DrawableRes int backgroundId, @ColorRes int textColor, int textSize) {
        TextView promotionTextView = new TextView(context);
        // The size is in sp, the TextView default unit. Turning off font padding keeps the bitmap
        // tight around the glyphs.
        promotionTextView.setTextSize(textSize);
        promotionTextView.setIncludeFontPadding(false);
        promotionTextView.setText(text);
        promotionTextView.setTextColor(ContextCompat.getColor(context, textColor));
        promotionTextView.setBackgroundResource(backgroundId);
        Bitmap bitmap = toBitmap(promotionTextView);

        Drawable drawable = new BitmapDrawable(null, bitmap);
        drawable.setBounds(0, 0, promotionTextView.getWidth(), promotionTextView.getHeight());
        // Returned unattached, so the caller chooses the range it replaces.
        return new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_CENTER) {
            @Override
            public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
                Drawable b = getDrawable();
                // 让图片相对文字垂直居中
                Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                int transY = ((y + y + fm.descent + fm.ascent) / 2) - b.getBounds().bottom / 2;
                canvas.save();
                canvas.translate(x, transY);
                b.draw(canvas);
                canvas.restore();
            }
        };
    }


    public static Bitmap toBitmap(View view) {
        // UNSPECIFIED lets the view take its natural content size, so the text is not wrapped to a
        // width limit.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // The bitmap comes from the view's drawing cache, so the measure and layout steps above
        // must run first.
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }
}
