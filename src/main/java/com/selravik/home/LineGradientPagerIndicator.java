/*
 * Draws the pager line with a horizontal gradient by keeping its own copy of the line rectangle.
 * onPositionDataProvide stores the tab positions, and onPageScrolled rebuilds lineRect on each
 * scroll from the current and the next tab, eased by the start and end interpolators. onDraw
 * paints that rectangle with a LinearGradient that spans exactly its width. Until both colours are
 * set, or while the rectangle is empty, drawing falls back to the superclass. The int setters only
 * widen their values to the float setters of the superclass.
 */
package com.selravik.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * A line indicator whose line runs from startColor (left) to endColor (right). Without colours
 * it draws like a plain line indicator.
 */
public class LineGradientPagerIndicator extends LinePagerIndicator {
    /**
     * Boxed so that null means unset; onDraw uses the gradient only when both startColor and
     * endColor are non-null.
     */
    private Integer startColor;
    private Integer endColor;
    private List<PositionData> positionDataList;
    /**
     * Recomputed in place on each scroll. Until the first onPageScrolled with position data it is
     * empty (width 0), so onDraw falls back to the superclass.
     */
    private final RectF lineRect = new RectF();

    public LineGradientPagerIndicator(Context context) {
        super(context);
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setYOffset(int yOffset) {
        setYOffset((float) yOffset);
    }

    public void setRoundRadius(int roundRadius) {
        setRoundRadius((float) roundRadius);
    }

    public void setLineWidth(int lineWidth) {
        setLineWidth((float) lineWidth);
    }

    public void setLineHeight(int lineHeight) {
        setLineHeight((float) lineHeight);
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        super.onPositionDataProvide(dataList);
        // This reference is what onPageScrolled reads. Until it arrives, or while it is empty,
        // scrolls leave lineRect unchanged.
        positionDataList = dataList;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (positionDataList == null || positionDataList.isEmpty()) {
            return;
        }
        int size = positionDataList.size();
        // Both indexes are clamped to 0..size-1, so on the last tab next equals current and the
        // line stays put. For example, with size 3 and position 2, current and next are both index
        // 2.
        PositionData current = positionDataList.get(Math.min(size - 1, Math.max(0, position)));
        PositionData next = positionDataList.get(Math.min(size - 1, Math.max(0, position + 1)));
        float leftX = lineLeft(current);
        float nextLeftX = lineLeft(next);
        float rightX = lineRight(current);
        float nextRightX = lineRight(next);
        // The left and right edges are interpolated separately, so the line stretches and shrinks
        // between tabs when the two interpolators differ. For example, leftX 100, nextLeftX 200
        // and an interpolated 0.25 give a left edge of 125.
        lineRect.left = leftX + (nextLeftX - leftX) * getStartInterpolator().getInterpolation(positionOffset);
        lineRect.right = rightX + (nextRightX - rightX) * getEndInterpolator().getInterpolation(positionOffset);
        // The line sits at the bottom of the view, lifted by the y offset. With height 40, line
        // height 4 and y offset 2, top is 34 and bottom is 38.
        lineRect.top = getHeight() - getLineHeight() - getYOffset();
        lineRect.bottom = getHeight() - getYOffset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (startColor == null || endColor == null || lineRect.width() <= 0) {
            super.onDraw(canvas);
            return;
        }
        // A new gradient is built on each draw from the current left edge to the right edge, so
        // the colours span the line rather than the whole view. CLAMP holds the end colours beyond
        // it.
        getPaint().setShader(new LinearGradient(lineRect.left, 0, lineRect.right, 0,
                startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(lineRect, getRoundRadius(), getRoundRadius(), getPaint());
        // Clearing the shader keeps the shared paint from carrying the gradient into the
        // superclass drawing when the colours are unset or the rectangle is empty.
        getPaint().setShader(null);
    }

    private float lineLeft(PositionData data) {
        switch (getMode()) {
            case MODE_WRAP_CONTENT:
                return data.mContentLeft + getXOffset();
            case MODE_EXACTLY:
                // For example, a tab starting at 0 with width 100 and a line width of 30 gives
                // left 35 here and right 65 in lineRight. The x offset is not applied in this
                // mode.
                return data.mLeft + (data.width() - getLineWidth()) / 2;
            default:
                return data.mLeft + getXOffset();
        }
    }

    private float lineRight(PositionData data) {
        switch (getMode()) {
            case MODE_WRAP_CONTENT:
                return data.mContentRight - getXOffset();
            case MODE_EXACTLY:
                return data.mLeft + (data.width() + getLineWidth()) / 2;
            default:
                return data.mRight - getXOffset();
        }
    }
}
