// Stand-in for the Huawei analytics SDK (com.huawei.analytics), served by no registry: only what this app calls.
package com.huawei.analytics.config;

/**
 * Stand-in for ServiceInfo: ids given to one service (UDID, IMEI, serial, Android id) and which
 * ids it may read from the device. All ids start empty and all permissions start off.
 */
public class ServiceInfo {

    private String udid = "";
    private String imei = "";
    private String serialNumber = "";
    private String androidId = "";
    private boolean udidAllowed;
    private boolean imeiAllowed;
    private boolean serialAllowed;
    private boolean androidIdAllowed;

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public boolean isUdidAllowed() {
        return udidAllowed;
    }

    public void setUdidAllowed(boolean udidAllowed) {
        this.udidAllowed = udidAllowed;
    }

    public boolean isImeiAllowed() {
        return imeiAllowed;
    }

    public void setImeiAllowed(boolean imeiAllowed) {
        this.imeiAllowed = imeiAllowed;
    }

    public boolean isSerialAllowed() {
        return serialAllowed;
    }

    public void setSerialAllowed(boolean serialAllowed) {
        this.serialAllowed = serialAllowed;
    }

    public boolean isAndroidIdAllowed() {
        return androidIdAllowed;
    }

    public void setAndroidIdAllowed(boolean androidIdAllowed) {
        this.androidIdAllowed = androidIdAllowed;
    }
}
