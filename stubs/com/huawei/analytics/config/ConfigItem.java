// Stand-in for the Huawei analytics SDK (com.huawei.analytics), served by no registry: only what this app calls.
package com.huawei.analytics.config;

/**
 * Stand-in for ConfigItem: one named config entry of a service, with its on/off switch, its
 * string and value, whether MCC/MNC may be read, and the per-service ids (ServiceInfo).
 */
public class ConfigItem {

    private boolean enabled;
    private boolean mccMncEnabled;
    private String configString = "";
    private String configValue = "";
    private ServiceInfo serviceInfo;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isMccMncEnabled() {
        return mccMncEnabled;
    }

    public void setMccMncEnabled(boolean mccMncEnabled) {
        this.mccMncEnabled = mccMncEnabled;
    }

    public String getConfigString() {
        return configString;
    }

    public void setConfigString(String configString) {
        this.configString = configString;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    /** The ids and permissions of this entry, or null. */
    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }
}
