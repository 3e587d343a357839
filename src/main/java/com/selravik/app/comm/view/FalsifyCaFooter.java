/*
 * Supplies a footer for a SmartRefreshLayout that does no real loading: releasing a drag sets the
 * refresh state straight to LoadFinish, and the footer only paints a white panel with a centred
 * message. onReleased changes state only after onInitialized has stored the kernel. The message
 * comes from textDesc, set through setTextDesc and picked up on the next draw.
 */
package com.selravik.app.comm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.selravik.app.R;
import com.selravik.commonlib.log.HGLog;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.scwang.smartrefresh.layout.util.SmartUtil;

public class FalsifyCaFooter extends InternalAbstract implements RefreshFooter {
    /**
     * Message painted by dispatchDraw; empty until setTextDesc is called.
     */
    public String textDesc = "";
    public TextView descView;

    public FalsifyCaFooter(Context context) {
        this(context, null);
    }

    public FalsifyCaFooter(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    private String getTextDesc() {
        return textDesc;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        HGLog.d("onReleased", "RefreshKernel");
        refreshKernel = kernel;
        // Load-more is disabled while the content is shorter than the layout.
        refreshKernel.getRefreshLayout().setEnableLoadMoreWhenContentNotFull(false);
    }

    /**
     * Null until onInitialized runs; onReleased skips its state changes without it, otherwise
     * stepping through None and then LoadFinish at release.
     */
    public RefreshKernel refreshKernel;

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        HGLog.d("onReleased", "onReleased");
        if (refreshKernel != null) {
            refreshKernel.setState(RefreshState.None);
            refreshKernel.setState(RefreshState.LoadFinish);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        HGLog.d("onReleased", "dispatchDraw");
        int padding = SmartUtil.dp2px(5);
        Context context = getContext();

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // The white panel starts 5dp in from the left and top and is painted after the children,
        // so it covers them.
        canvas.drawRect(padding, padding, getWidth() - padding, getBottom() - padding, paint);

        // A new TextView is built, measured to the footer's full size and drawn by hand on every
        // pass because it is never added as a child; descView only keeps the latest one.
        descView = new TextView(context);
        descView.setText(getTextDesc());
        descView.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
        descView.setGravity(Gravity.CENTER);
        descView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        descView.layout(0, 0, getWidth(), getHeight());
        descView.draw(canvas);
    }

    public void setTextDesc(String textDesc) {
        this.textDesc = textDesc;
        // The new text appears only when dispatchDraw next runs.
        requestLayout();
    }
}
