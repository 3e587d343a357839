/*
 * Clips a ConstraintLayout and all of its children to a rounded rectangle with a 6 dp corner
 * radius. Each draw pass installs an outline provider sized to the measured bounds and turns on
 * outline clipping before the children are drawn, so the corners follow the container's current
 * size.
 */
package com.selravik.home.vlayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selravik.commonlib.utils.DpUtil;

public class ClipContainer extends ConstraintLayout {


    public ClipContainer(Context context) {
        super(context);
    }


    public ClipContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public ClipContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void dispatchDraw(Canvas canvas) {
        // The radius is converted from dp to pixels on every draw, so it scales with screen
        // density.
        final int radius = DpUtil.dp2px(getContext(), 6.0F);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outLine) {
                // 按容器尺寸裁剪出圆角
                outLine.setRoundRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), radius);
            }
        });

        setClipToOutline(true);
        super.dispatchDraw(canvas);

    }
}
