/*
 * Tab title for a MagicIndicator navigator that switches color and typeface between selected and
 * normal states and fades the color while the pager scrolls. The getContent methods report the
 * text's own box, so an indicator can size itself to the text rather than to the whole padded
 * view.
 */
package com.selravik.app.comm;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

/**
 * 可设置选中与未选中颜色、字体的分页标题
 */
public class HGSimplePagerTitleView extends AppCompatTextView implements IMeasurablePagerTitleView {

    /**
     * Colors default to 0 and typefaces to null until the setters run, so they should be set
     * before the navigator first selects or scrolls a title.
     */
    public int normalColor;
    public int selectedColor;
    public Typeface normalType;
    public Typeface selectedType;

    public HGSimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
        setTypeface(normalType);
    }

    @Override
    public int getContentLeft() {
        Rect bound = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), bound);
        int contentWidth = bound.width();
        // Centers the measured text width on the view's horizontal center in parent coordinates;
        // for example, left 200, width 120 and text width 60 give 200 + 60 - 30 = 230, and
        // getContentRight gives 290.
        return getLeft() + getWidth() / 2 - contentWidth / 2;
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        // Uses the full font height from the top and bottom metrics rather than the glyph bounds,
        // measured from the view's own top; height 100 with font height 40 gives 30, and
        // getContentBottom gives 70.
        return (int) (getHeight() / 2 - contentHeight / 2);
    }

    @Override
    public int getContentRight() {
        Rect bound = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), bound);
        int contentWidth = bound.width();
        return getLeft() + getWidth() / 2 + contentWidth / 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 + contentHeight / 2);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
        setTypeface(selectedType);
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setSelectedType(Typeface selectedType) {
        this.selectedType = selectedType;
    }

    public Typeface getSelectedType() {
        return selectedType;
    }

    public void setNormalType(Typeface normalType) {
        this.normalType = normalType;
    }

    public Typeface getNormalType() {
        return normalType;
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // Only the color changes during a swipe: enterPercent 0 gives normalColor and 1 gives
        // selectedColor. The typeface changes only in onSelected and onDeselected.
        setTextColor(ArgbEvaluatorHolder.eval(enterPercent, normalColor, selectedColor));
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Mirrors onEnter, blending from selectedColor toward normalColor as leavePercent grows.
        setTextColor(ArgbEvaluatorHolder.eval(leavePercent, selectedColor, normalColor));
    }
}
