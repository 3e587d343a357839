/*
 * Forwards the clicked list position to the share dialog's callback as its tag. shareDialog must
 * be set, and a missing callback makes the click a no-op.
 */
package com.selravik.app.comm;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class SocialShareItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    public SocialShareDialog shareDialog;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (shareDialog.itemClickListener != null) {
            shareDialog.itemClickListener.onShareItemSelected(position);
        }
    }
}
