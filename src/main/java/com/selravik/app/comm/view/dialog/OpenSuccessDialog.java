/*
 * Groups a platform Dialog with two ImageView references and offers a guarded dismiss.
 */
package com.selravik.app.comm.view.dialog;

import android.app.Dialog;
import android.widget.ImageView;

public class OpenSuccessDialog {
    public Dialog dialog;
    public ImageView frameView;
    public ImageView rotateView;

    public void dismissDialog() {
        // Skips a null or hidden dialog, so repeated calls do nothing.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
