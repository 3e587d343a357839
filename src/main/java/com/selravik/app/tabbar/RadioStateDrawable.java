/*
 * Gives bottom tabs a stateful Drawable. It follows the checked or selected state that the hosting
 * view pushes in through onStateChange, and draws one of two icons stretched to its own bounds. It
 * then paints either a pill-shaped number badge or a small dot over the top-right corner. The
 * static item width is shared by every instance and caps the intrinsic width each one reports.
 */
package com.selravik.app.tabbar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Icon of a bottom tab: shows the focus icon while the tab is checked and the normal icon
 * otherwise, with the badge number (e.g. cart count) or the "new" dot at its top right.
 */
public class RadioStateDrawable extends Drawable {

    /**
     * Width of one tab item in px, set once from the screen width; an icon is never wider.
     */
    private static int itemWidth = 0;

    public static void setItemWidth(int width) {
        itemWidth = width;
    }

    public static int getItemWidth() {
        return itemWidth;
    }

    private Drawable focusIcon;
    private Drawable normalIcon;
    private boolean checked;
    /**
     * A non-null badge number takes precedence over the "new" dot; the dot is drawn only when
     * there is no badge.
     */
    private Integer badgeNum;
    private boolean showNew;

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Density scales the 24dp fallback size, the 10dp badge text, the badge padding and the dot
     * radius.
     */
    private final float density;

    public RadioStateDrawable(float density) {
        this.density = density;
        badgePaint.setColor(Color.parseColor("#E63232"));
        badgePaint.setStyle(Paint.Style.FILL);
        badgeTextPaint.setColor(Color.WHITE);
        badgeTextPaint.setTextSize(10 * density);
        badgeTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIcons(Drawable focusIcon, Drawable normalIcon) {
        this.focusIcon = focusIcon;
        this.normalIcon = normalIcon;
        // New icons get the current bounds right away, since onBoundsChange runs only when the
        // bounds themselves change.
        onBoundsChange(getBounds());
        invalidateSelf();
    }

    /**
     * Null hides the badge.
     */
    public void setBadgeNum(Integer badgeNum) {
        this.badgeNum = badgeNum;
        invalidateSelf();
    }

    public void setShowNew(boolean showNew) {
        this.showNew = showNew;
        invalidateSelf();
    }

    private Drawable currentIcon() {
        Drawable icon = checked ? focusIcon : normalIcon;
        // Falls back to whichever icon exists; for example, when checked without a focus icon the
        // normal icon is drawn. It returns null only when both are null.
        return icon != null ? icon : (focusIcon != null ? focusIcon : normalIcon);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean nowChecked = false;
        for (int s : state) {
            // Either checked or selected counts as checked. The method returns true only when that
            // flag flips, so the view redraws only then.
            if (s == android.R.attr.state_checked || s == android.R.attr.state_selected) {
                nowChecked = true;
                break;
            }
        }
        if (nowChecked != checked) {
            checked = nowChecked;
            invalidateSelf();
            return true;
        }
        return false;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (focusIcon != null) {
            focusIcon.setBounds(bounds);
        }
        if (normalIcon != null) {
            normalIcon.setBounds(bounds);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        int width = 0;
        if (focusIcon != null) {
            width = Math.max(width, focusIcon.getIntrinsicWidth());
        }
        if (normalIcon != null) {
            width = Math.max(width, normalIcon.getIntrinsicWidth());
        }
        if (width <= 0) {
            width = (int) (24 * density);
        }
        // Example: icons 30 and 28 px wide with itemWidth 25 report 25; with no icons at density 3
        // the width is 72.
        return itemWidth > 0 ? Math.min(width, itemWidth) : width;
    }

    @Override
    public int getIntrinsicHeight() {
        int height = 0;
        if (focusIcon != null) {
            height = Math.max(height, focusIcon.getIntrinsicHeight());
        }
        if (normalIcon != null) {
            height = Math.max(height, normalIcon.getIntrinsicHeight());
        }
        return height > 0 ? height : (int) (24 * density);
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable icon = currentIcon();
        if (icon != null) {
            icon.draw(canvas);
        }
        Rect bounds = getBounds();
        if (badgeNum != null) {
            // Counts of 100 or more show as "99+".
            String text = badgeNum >= 100 ? "99+" : String.valueOf(badgeNum);
            Paint.FontMetrics metrics = badgeTextPaint.getFontMetrics();
            float height = metrics.descent - metrics.ascent + 2 * density;
            // The pill is at least as wide as it is tall, so a single digit becomes a circle. It
            // is centred on the right edge and raised by a third of its height above the top.
            float width = Math.max(height, badgeTextPaint.measureText(text) + 8 * density);
            RectF rect = new RectF(bounds.right - width / 2, bounds.top - height / 3,
                    bounds.right + width / 2, bounds.top - height / 3 + height);
            canvas.drawRoundRect(rect, height / 2, height / 2, badgePaint);
            // The baseline is offset from the pill's centre by half of ascent plus descent, which
            // centres the glyphs vertically.
            float baseline = rect.centerY() - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(text, rect.centerX(), baseline, badgeTextPaint);
        } else if (showNew) {
            float radius = 4 * density;
            // The dot is centred on the right edge, and its top touches the top of the bounds.
            canvas.drawCircle(bounds.right, bounds.top + radius, radius, badgePaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        badgePaint.setAlpha(alpha);
        badgeTextPaint.setAlpha(alpha);
        if (focusIcon != null) {
            focusIcon.setAlpha(alpha);
        }
        if (normalIcon != null) {
            normalIcon.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (focusIcon != null) {
            focusIcon.setColorFilter(colorFilter);
        }
        if (normalIcon != null) {
            normalIcon.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
