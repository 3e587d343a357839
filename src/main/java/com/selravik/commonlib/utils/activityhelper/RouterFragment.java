/*
 * Fragment that starts an ARouter route for a result and hands the result back to a callback kept
 * per request code. navigateForResult stores the callback before navigating, and onActivityResult
 * takes it out and invokes it. The instance is retained across configuration changes, so callbacks
 * that are still pending are kept.
 */
package com.selravik.commonlib.utils.activityhelper;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Random;

public class RouterFragment extends Fragment {
    public SparseArray<ActivityLauncher.Callback> callbacks = new SparseArray<>();

    public RouterFragment() {
        new Random();
    }

    public void navigateForResult(String routerPath, int requestCode, ActivityLauncher.Callback callback) {
        // A second call with the same request code replaces the earlier callback.
        callbacks.put(requestCode, callback);
        ARouter.getInstance().navigation(getContext(), ARouter.getInstance().build(routerPath), requestCode, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityLauncher.Callback callback = callbacks.get(requestCode);
        // Removing before invoking makes each callback run at most once, even if the same code
        // comes back again.
        callbacks.remove(requestCode);
        if (callback != null) {
            callback.onResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }


}
