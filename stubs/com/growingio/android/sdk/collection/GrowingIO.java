// Stand-in for GrowingIO 2.x auto-track agent (com.growingio.android.sdk), not served by any registry: only what this app calls.
package com.growingio.android.sdk.collection;

import android.app.Application;

/** The one analytics instance; starting it connects to nothing. */
public class GrowingIO extends AbstractGrowingIO {

    GrowingIO() {
    }

    public static GrowingIO getInstance() {
        return AbstractGrowingIO.getInstance();
    }

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        return AbstractGrowingIO.getInstance();
    }
}
