/*
 * Pager tab title that shrinks and fades while it is left and grows and recolors while it is
 * entered, and swaps its typeface on selection. Both transition hooks map the scroll percent
 * linearly between minScale and 1 and blend the normal and selected colors in step. With minScale
 * 0.75 and percent 0.5, both onEnter and onLeave give a scale of 0.875, so neighbouring titles
 * meet halfway.
 */
package com.selravik.home;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 带缩放和颜色渐变的标题
 */

public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    /**
     * This is the scale of an unselected title; 1.0 would disable shrinking entirely.
     */
    public float  minScale  = 0.75f;
    public Typeface normalType;
    public Typeface selectedType;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(ArgbEvaluatorHolder.eval(enterPercent, mNormalColor, mSelectedColor));
        // Entering runs from minScale at 0 to full size at 1; for example, 0.75 + 0.25 × 0.2 =
        // 0.8.
        setScaleX(minScale + (1.0f - minScale) * enterPercent);
        setScaleY(minScale + (1.0f - minScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor(ArgbEvaluatorHolder.eval(leavePercent, mSelectedColor, mNormalColor));
        // Leaving mirrors onEnter, running from full size at 0 down to minScale at 1.
        setScaleX(1.0f + (minScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (minScale - 1.0f) * leavePercent);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        // Only the typeface changes on deselection, because color and scale are already handled by
        // onLeave.
        setTypeface(normalType);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTypeface(selectedType);
    }

    public float getMinScale() {
        return minScale;
    }

    public Typeface getNormalType() {
        return normalType;
    }

    public Typeface getSelectedType() {
        return selectedType;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setNormalType(Typeface normalType) {
        this.normalType = normalType;
    }

    public void setSelectedType(Typeface selectedType) {
        this.selectedType = selectedType;
    }


}
