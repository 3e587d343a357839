package com.huawei.applog.upload;

import com.huawei.applog.common.DeviceIdType;

/**
 * Maps device id types to switch slots.
 */
public class IdTypeSlots {
    /**
     * Indexed by enum ordinal; types that are not mapped keep slot 0.
     */
    public static final int[] SLOTS = new int[DeviceIdType.values().length];

    static {
        // Each constant has its own try, so one missing constant leaves the others mapped.
        try {
            SLOTS[DeviceIdType.UDID.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime; slot stays unset
        }
        try {
            SLOTS[DeviceIdType.IMEI.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime; slot stays unset
        }
        try {
            SLOTS[DeviceIdType.SN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime; slot stays unset
        }
    }
}
