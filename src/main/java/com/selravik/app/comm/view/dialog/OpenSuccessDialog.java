package com.selravik.app.comm.view.dialog;

import android.app.Dialog;
import android.widget.ImageView;

public class OpenSuccessDialog {
    public Dialog dialog;
    public ImageView frameView;
    public ImageView rotateView;

    /**
     * No-op unless a dialog is set and showing, so repeat calls are harmless.
     */
    public void dismissDialog() {
        Dialog dialog;
        if (this.dialog != null && (dialog = this.dialog) != null && dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
