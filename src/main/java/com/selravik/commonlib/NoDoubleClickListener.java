package com.selravik.commonlib;

import android.view.View;

/**
 * Description: 防多点. Clicks within MIN_CLICK_DELAY_TIME ms of the last accepted one are dropped.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1200;

    public long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onViewClick(v);
        }
    }

    public abstract void onViewClick(View v);
}
