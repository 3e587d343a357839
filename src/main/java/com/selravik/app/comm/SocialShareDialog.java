/*
 * Holds the share Dialog and the item callback; dismiss does nothing when no dialog is set or it
 * is not showing.
 */
package com.selravik.app.comm;

import android.app.Dialog;

/**
 * 社交分享弹窗
 */
public class SocialShareDialog {

    /**
     * 社交分享
     */
    public Dialog dialog;

    public interface OnShareItemClick {
        void onShareItemSelected(int tag);
    }

    public OnShareItemClick itemClickListener;

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
