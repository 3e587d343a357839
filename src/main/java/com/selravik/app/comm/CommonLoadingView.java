/*
 * Adapts an Activity to the LoadingView callbacks: messages go to a centered toast, and loading
 * state goes to the shared LoadingDialogUtil dialog.
 */
package com.selravik.app.comm;

import android.app.Activity;

import com.selravik.commonlib.ui.LoadingView;
import com.selravik.commonlib.utils.LoadingDialogUtil;
import com.selravik.commonlib.utils.ToastUtils;

public class CommonLoadingView implements LoadingView {

    public Activity activity;

    public CommonLoadingView(Activity activity) {
        this.activity = activity;
    }


    @Override
    public void showToast(String message, boolean center) {
        // The center flag is ignored; every message is shown centered.
        ToastUtils.showCenterToast(activity, message);
    }

    @Override
    public void hideLoading() {
        LoadingDialogUtil.dismiss();
    }

    @Override
    public void showLoading() {
        LoadingDialogUtil.show(activity, null);
    }

}
