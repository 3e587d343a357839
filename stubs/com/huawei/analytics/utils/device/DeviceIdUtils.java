// Stand-in for the Huawei analytics SDK (com.huawei.analytics), served by no registry: only what this app calls.
package com.huawei.analytics.utils.device;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.analytics.config.ClientHub;
import com.huawei.analytics.config.DeviceInfo;

import java.util.UUID;

/**
 * Stand-in for DeviceIdUtils.
 */
public final class DeviceIdUtils {

    private DeviceIdUtils() {
    }

    /**
     * The device id of ClientHub's DeviceInfo when one is set, otherwise a new random id (the
     * caller caches it). Without a context the result is empty.
     */
    public static String resolveDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        DeviceInfo info = ClientHub.getInstance().getDeviceInfo();
        if (info != null && !TextUtils.isEmpty(info.getDeviceId())) {
            return info.getDeviceId();
        }
        return UUID.randomUUID().toString().replace("-", "");
    }
}
