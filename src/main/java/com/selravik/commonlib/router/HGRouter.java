package com.selravik.commonlib.router;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Opens pages by their route path.
 */
public class HGRouter {

    private static final HGRouter INSTANCE = new HGRouter();

    public static HGRouter getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the page registered for path (e.g. "/pages/vip/right").
     */
    public void open(String path) {
        ARouter.getInstance().build(path).navigation();
    }

    public void open(Context context, String path) {
        ARouter.getInstance().build(path).navigation(context);
    }
}
