package com.huawei.applog.common;

/**
 * Kinds of device identifier the log upload tells apart.
 */
public enum DeviceIdType {
    UDID, IMEI, SN
}
