// Stand-in for the ShuMei anti-fraud SDK (com.ishumei.smantifraud), not served by any registry: only what this app calls.
package com.ishumei.smantifraud;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Device-fingerprint entry point. No data is collected or sent: {@link #create} makes a device id
 * on this device (from ANDROID_ID when there is one, else a random id) and keeps it for the process.
 */
public final class SmAntiFraud {

    private static String deviceId = "";

    private SmAntiFraud() {
    }

    public static synchronized boolean create(Context context, SmOption option) {
        if (deviceId.isEmpty()) {
            String androidId = null;
            if (context != null) {
                androidId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            if (androidId != null && !androidId.isEmpty()) {
                deviceId = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
            } else {
                deviceId = UUID.randomUUID().toString();
            }
        }
        return true;
    }

    /** The id made by {@link #create}, or "" before it. */
    public static synchronized String getDeviceId() {
        return deviceId;
    }

    /** Options for {@link #create}; the stand-in does not use them. */
    public static class SmOption {

        public void setOrganization(String organization) {
        }

        public void setAppId(String appId) {
        }

        public void setPublicKey(String publicKey) {
        }

        public void setAinfoKey(String ainfoKey) {
        }
    }
}
