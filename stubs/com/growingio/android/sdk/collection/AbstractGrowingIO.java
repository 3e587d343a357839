// Stand-in for GrowingIO 2.x auto-track agent (com.growingio.android.sdk), not served by any registry: only what this app calls.
package com.growingio.android.sdk.collection;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.util.UUID;

/**
 * The analytics entry point. Nothing is sent and nothing is recorded: the setters and track
 * calls accept their arguments and return. getDeviceId gives an id made once per process.
 */
public abstract class AbstractGrowingIO {

    private static GrowingIO instance;

    private final String deviceId = UUID.randomUUID().toString();

    AbstractGrowingIO() {
    }

    public static synchronized GrowingIO getInstance() {
        if (instance == null) {
            instance = new GrowingIO();
        }
        return instance;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public AbstractGrowingIO setUserId(String userId) {
        return this;
    }

    public AbstractGrowingIO setPeopleVariable(String key, String value) {
        return this;
    }

    public AbstractGrowingIO setEvar(JSONObject variables) {
        return this;
    }

    public AbstractGrowingIO setPageVariable(Activity activity, JSONObject variables) {
        return this;
    }

    public AbstractGrowingIO setPageVariable(Fragment fragment, JSONObject variables) {
        return this;
    }

    public AbstractGrowingIO track(String eventId, JSONObject variables) {
        return this;
    }

    public AbstractGrowingIO ignoreFragmentX(Activity activity, Fragment fragment) {
        return this;
    }
}
