/*
 * Callbacks an implementer receives when the Application attaches its context, is created, and
 * terminates.
 */
package com.selravik.commonlib.module;

import android.app.Application;
import android.content.Context;

/**
 * Application 生命周期
 */
public interface IAppLife {

    void attachContext(Context base);

    void onCreate(Application application);

    void onTerminate(Application application);
}
