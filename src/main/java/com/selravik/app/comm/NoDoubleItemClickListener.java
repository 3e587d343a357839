/*
 * Drops item clicks that arrive within 1200 ms of the last accepted click and forwards the rest to
 * onNoDoubleItemClick.
 */
package com.selravik.app.comm;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Calendar;

/**
 * Description: item 防多点
 */
public abstract class NoDoubleItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    public long lastClickTime = 0;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Only accepted clicks reset the timer: clicks at 1000, 2000 and 2300 ms pass, drop (gap
        // 1000) and pass (gap 1300); a gap of exactly 1200 is dropped.
        if (currentTime - lastClickTime > 1200) {
            lastClickTime = currentTime;
            onNoDoubleItemClick(adapter, view, position);
        }
    }

    public abstract void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position);
}
