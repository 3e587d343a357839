/*
 * A vertical tab for the MagicIndicator navigator: an icon, hidden until setIcon gets a non-empty
 * URL, stacked above a single-line title. The navigator calls onSelected and onDeselected, which
 * switch the title between selectColor in bold and normalColor in regular type. onLeave and
 * onEnter are empty, so colours do not blend during a swipe; the change happens at once when the
 * selection changes.
 */
package com.selravik.home.vlayout.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selravik.commonlib.image.HGImageLoaderManager;
import com.selravik.commonlib.image.ImageLoaderOptions;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A tab of the floating floor navigation: an optional icon above the title; the selected tab's
 * title takes selectColor and bold, the others normalColor.
 */
public class NavFloatTitleView extends LinearLayout implements IPagerTitleView {
    private final ImageView iconView;
    private final TextView titleView;
    /**
     * Both colours are 0, a fully transparent colour int, until their setters run.
     */
    private int selectColor;
    private int normalColor;

    public NavFloatTitleView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The 10dp horizontal padding is converted to pixels by the display density and truncated,
        // for example 30 px at density 3. The icon is sized the same way as a 24dp square.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        int iconSize = (int) (24 * context.getResources().getDisplayMetrics().density);
        iconView = new ImageView(context);
        // The icon starts GONE, so a title-only tab takes no space for it.
        iconView.setVisibility(GONE);
        addView(iconView, new LayoutParams(iconSize, iconSize));
        titleView = new TextView(context);
        titleView.setSingleLine();
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        // Applied at once so the title shows its unselected colour before the navigator first
        // calls onSelected or onDeselected.
        titleView.setTextColor(normalColor);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setIcon(String icon) {
        if (TextUtils.isEmpty(icon)) {
            iconView.setVisibility(GONE);
            return;
        }
        iconView.setVisibility(VISIBLE);
        // No placeholder is set here. A null or empty URL hides the icon instead of loading it.
        HGImageLoaderManager.load(new ImageLoaderOptions.Builder(iconView, icon).build());
    }

    @Override
    public void onSelected(int index, int totalCount) {
        titleView.setTextColor(selectColor);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        titleView.setTextColor(normalColor);
        titleView.setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }
}
