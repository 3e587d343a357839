// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), not served by any registry: only what this app calls.
package com.qiyukf.unicorn.api.event.entry;

/** The SDK is about to ask for permissions; the scene type says for what. */
public class RequestPermissionEventEntry {

    private int scenesType;

    public int getScenesType() {
        return scenesType;
    }

    public void setScenesType(int scenesType) {
        this.scenesType = scenesType;
    }
}
