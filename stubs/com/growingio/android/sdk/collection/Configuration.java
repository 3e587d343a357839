// Stand-in for GrowingIO 2.x auto-track agent (com.growingio.android.sdk), not served by any registry: only what this app calls.
package com.growingio.android.sdk.collection;

import com.growingio.android.sdk.deeplink.DeeplinkCallback;

/** Start-up options. The stand-in collects nothing, so the options are accepted and not kept. */
public class Configuration {

    public Configuration() {
    }

    public Configuration trackAllFragments() {
        return this;
    }

    public Configuration setTestMode(boolean testMode) {
        return this;
    }

    public Configuration setDebugMode(boolean debugMode) {
        return this;
    }

    public Configuration setChannel(String channel) {
        return this;
    }

    public Configuration setUploadExceptionEnable(boolean enable) {
        return this;
    }

    public Configuration setDeeplinkCallback(DeeplinkCallback callback) {
        return this;
    }
}
