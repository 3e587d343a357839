// Stand-in for the Huawei analytics SDK (com.huawei.analytics), served by no registry: only what this app calls.
package com.huawei.analytics.config;

/**
 * Stand-in for IdStore: the cached ids (device id, anonymous id, UDID, IMEI, serial, Android id,
 * MCC/MNC, package name) and the service hosts (API, CDN, IM, monitor, H5, API gateway). Every
 * value starts empty and holds what was last set; nothing is read from a server.
 */
public class IdStore {

    private volatile String deviceId = "";
    private volatile String anonymousId = "";
    private volatile String udid = "";
    private volatile String imei = "";
    private volatile String serial = "";
    private volatile String androidId = "";
    private volatile String mcc = "";
    private volatile String mnc = "";
    private volatile String packageName = "";
    private volatile String apiHost = "";
    private volatile String cdnHost = "";
    private volatile String imHost = "";
    private volatile String monitorHost = "";
    private volatile String h5Host = "";
    private volatile String gatewayHost = "";

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = orEmpty(deviceId);
    }

    public String getAnonymousId() {
        return anonymousId;
    }

    public void setAnonymousId(String anonymousId) {
        this.anonymousId = orEmpty(anonymousId);
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = orEmpty(udid);
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = orEmpty(imei);
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = orEmpty(serial);
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = orEmpty(androidId);
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = orEmpty(mcc);
    }

    public String getMnc() {
        return mnc;
    }

    public void setMnc(String mnc) {
        this.mnc = orEmpty(mnc);
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = orEmpty(packageName);
    }

    public String getApiHost() {
        return apiHost;
    }

    public void setApiHost(String apiHost) {
        this.apiHost = orEmpty(apiHost);
    }

    public String getCdnHost() {
        return cdnHost;
    }

    public void setCdnHost(String cdnHost) {
        this.cdnHost = orEmpty(cdnHost);
    }

    public String getImHost() {
        return imHost;
    }

    public void setImHost(String imHost) {
        this.imHost = orEmpty(imHost);
    }

    public String getMonitorHost() {
        return monitorHost;
    }

    public void setMonitorHost(String monitorHost) {
        this.monitorHost = orEmpty(monitorHost);
    }

    public String getH5Host() {
        return h5Host;
    }

    public void setH5Host(String h5Host) {
        this.h5Host = orEmpty(h5Host);
    }

    public String getGatewayHost() {
        return gatewayHost;
    }

    public void setGatewayHost(String gatewayHost) {
        this.gatewayHost = orEmpty(gatewayHost);
    }
}
