// Stand-in for the Huawei analytics SDK (com.huawei.analytics), served by no registry: only what this app calls.
package com.huawei.analytics.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ClientHub: one process-wide holder of the service configs (by key), the id store
 * and the device info. Nothing is fetched; configs and device info are whatever was set here.
 */
public final class ClientHub {

    private static final ClientHub INSTANCE = new ClientHub();

    private final Map<String, ServiceConfig> serviceConfigs = new HashMap<>();
    private final IdStore idStore = new IdStore();
    private DeviceInfo deviceInfo;

    private ClientHub() {
    }

    public static ClientHub getInstance() {
        return INSTANCE;
    }

    /** The config registered under this service key, or null. */
    public synchronized ServiceConfig getServiceConfig(String key) {
        return serviceConfigs.get(key);
    }

    /** Registers (or with null, removes) the config of one service key. */
    public synchronized void setServiceConfig(String key, ServiceConfig config) {
        if (config == null) {
            serviceConfigs.remove(key);
        } else {
            serviceConfigs.put(key, config);
        }
    }

    public IdStore getIdStore() {
        return idStore;
    }

    /** The device info, or null while none has been set. */
    public synchronized DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public synchronized void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
