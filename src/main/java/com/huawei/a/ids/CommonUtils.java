package com.huawei.a.ids;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * Helpers of the identity providers.
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    /**
     * True when the permission is NOT granted; callers read the device only when this is false.
     */
    public static boolean checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A new random id for a device that has none stored.
     */
    public static String generateUdid() {
        return UUID.randomUUID().toString();
    }
}
