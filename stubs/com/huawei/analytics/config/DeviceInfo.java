// Stand-in for the Huawei analytics SDK (com.huawei.analytics), served by no registry: only what this app calls.
package com.huawei.analytics.config;

/**
 * Stand-in for DeviceInfo: device-wide ids (device id, UDID, IMEI, serial), the device name and
 * type code, and which ids may be read from the device. Values are only what was set; ids start
 * empty, the type code starts at 0 and all permissions start off.
 */
public class DeviceInfo {

    private String deviceId = "";
    private String deviceName = "";
    private int deviceType;
    private String udid = "";
    private String imei = "";
    private String serialNumber = "";
    private boolean udidAllowed;
    private boolean imeiAllowed;
    private boolean serialAllowed;

    public DeviceInfo() {
    }

    public DeviceInfo(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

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
}
