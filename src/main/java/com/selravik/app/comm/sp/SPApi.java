/*
 * Gives lazy, shared access to one SPApp built from the static application field. That field must
 * be assigned before the first call.
 */
package com.selravik.app.comm.sp;

import android.app.Application;

import com.selravik.app.comm.sp.api.SPApp;

public class SPApi {

    public static Application application;
    public static SPApp appPrefs;

    /**
     * The first call creates and caches the instance, and later calls reuse it.
     */
    public static SPApp getAppPrefs() {
        if (appPrefs == null) {
            appPrefs = new SPApp(application);
        }
        return appPrefs;
    }

    public static SPApp app() {
        return getAppPrefs();
    }
}
