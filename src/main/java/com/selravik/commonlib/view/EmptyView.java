/*
 * Placeholder layout for empty states with an icon, a tip text and a clickable button area, set up
 * from XML attributes and setters. The constructor inflates the layout into itself, applies tip
 * and button text and colors, the button background and the icon, and picks the visible parts from
 * default_handle. Visibility changes on the tip, button area and button label are also reported to
 * VdsAgent after setVisibility.
 */
package com.selravik.commonlib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.selravik.commonlib.R;

@SuppressLint("ResourceAsColor")
public class EmptyView extends LinearLayout {

    //父布局
    public View emptyView;
    //用于放置按钮的父控件
    public FrameLayout clickView;
    public TextView clickTextView;
    public TextView tipsView;
    public ImageView noIconView;
    /**
     * Mode read from default_handle, 1 when unset: 1 icon, tip and button; 2 icon and tip; 3 icon
     * and button; 4 icon only; other values skip the switch.
     */
    public int defaultHandle;
    public Context context;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // With attachToRoot true, inflate returns this view itself, so emptyView is this EmptyView
        // and the lookups below search its new children.
        emptyView = LayoutInflater.from(context).inflate(R.layout.common_no_data_layout, this, true);
        noIconView = (ImageView) emptyView.findViewById(R.id.noIcon);
        tipsView = (TextView) emptyView.findViewById(R.id.noDataTips1);
        clickView = (FrameLayout) emptyView.findViewById(R.id.click);
        clickTextView = (TextView) emptyView.findViewById(R.id.clickText);
        TypedArray typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.EmptyView);
        if (typedArray != null) {
            defaultHandle = typedArray.getInt(R.styleable.EmptyView_default_handle, 1);
            String noDataTipsString = typedArray.getString(R.styleable.EmptyView_noDataTips1);
            if (!TextUtils.isEmpty(noDataTipsString)) {
                setTipsText(noDataTipsString);
                // The tip color is read only when tip text is given, and only when the attribute
                // is set, so any color, white included, applies.
                int tipsTestColor = typedArray.getColor(R.styleable.EmptyView_noDataTips1Color, -1);
                if (typedArray.hasValue(R.styleable.EmptyView_noDataTips1Color)) {
                    tipsView.setTextColor(tipsTestColor);

                }
            }
            // -1 marks an unset resource id, in which case the button area gets the library's
            // icon_btn background.
            int clickBackGround = typedArray.getResourceId(R.styleable.EmptyView_click, -1);
            if (clickBackGround ==-1) {
                clickView.setBackgroundResource(R.drawable.icon_btn);
            }else {
                setClickBackGround(clickBackGround);
            }

            String clickString2 = typedArray.getString(R.styleable.EmptyView_clickText);
            if (!TextUtils.isEmpty(clickString2)) {
                setClickText(clickString2);
                // The label color is read only when label text is given, and only when the
                // attribute is set.
                int clickTextColor = typedArray.getColor(R.styleable.EmptyView_clickTextColor, -1);
                if (typedArray.hasValue(R.styleable.EmptyView_clickTextColor)) {
                    clickTextView.setTextColor(clickTextColor);
                }
            }
            // Runs after the text setters, so modes 3 and 4 hide the tip even when noDataTips1
            // supplied text that setTipsText had made visible.
            switch (defaultHandle) {
                //1.图标+文案+按钮
                case 1:
                    noIconView.setVisibility(View.VISIBLE);
                    tipsView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(tipsView, View.VISIBLE);
                    clickView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(clickView, View.VISIBLE);
                    break;
                //2.无数据显示
                case 2:
                    showNoDataTipsOnly();
                    break;
                //3. 图标+按钮
                case 3:
                    noIconView.setVisibility(View.VISIBLE);
                    tipsView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(tipsView, View.GONE);
                    clickView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(clickView, View.VISIBLE);
                    break;
                //4. 图标
                case 4:
                    noIconView.setVisibility(View.VISIBLE);
                    tipsView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(tipsView, View.GONE);
                    clickView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(clickView, View.GONE);
                    break;
            }

            // Applied after the mode switch; setNoIconImg also shows the icon, which each listed
            // mode already does.
            int noIconResourceId = typedArray.getResourceId(R.styleable.EmptyView_noIcon_drawable, -1);
            if (noIconResourceId != -1) {
                setNoIconImg(noIconResourceId);
            }
            // Recycled only after the last attribute read.
            typedArray.recycle();

        }

    }

    /**
     * Mode 2 layout: icon and tip shown, and the button area set to GONE so it takes no space.
     */
    public void showNoDataTipsOnly() {
        noIconView.setVisibility(VISIBLE);
        tipsView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(tipsView, VISIBLE);
        clickView.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(clickView, GONE);
    }

    /**
     * Also forces the tip visible, so calling it after mode 3 or 4 shows the tip again.
     */
    public void setTipsText(String noDataTips) {
        tipsView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(tipsView, VISIBLE);
        tipsView.setText(noDataTips);
    }

    /**
     * Shows only the label inside the button area; the area's own visibility is unchanged, so a
     * hidden button stays hidden.
     */
    public void setClickText(String clickText) {
        clickTextView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(clickTextView, VISIBLE);
        clickTextView.setText(clickText);
    }

    private void setClickBackGround(int resourceId) {
        clickView.setBackgroundResource(resourceId);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden button area takes no space in the layout.
     */
    public void setClickVisible(boolean visible) {
        if (visible) {
            clickView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(clickView, VISIBLE);
        } else {
            clickView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(clickView, GONE);
        }
    }

    private void setNoIconImg(@DrawableRes int resourceId) {
        noIconView.setVisibility(VISIBLE);
        noIconView.setImageResource(resourceId);
    }

    /**
     * The listener is set on the whole button frame, so taps anywhere in it count, not only on the
     * label.
     */
    public void setOnButtonClickListener(OnClickListener onClickListener) {
        clickView.setOnClickListener(onClickListener);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Returns the result of inflate, which is this view itself.
     */
    public View getEmptyView() {
        return emptyView;
    }

}
