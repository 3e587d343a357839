// Stand-in for the Huawei analytics SDK (com.huawei.analytics), served by no registry: only what this app calls.
package com.huawei.analytics.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ServiceConfig: the config items of one service, by item name.
 */
public class ServiceConfig {

    private final Map<String, ConfigItem> configItems = new HashMap<>();

    /** The item of this name, or null. */
    public synchronized ConfigItem getConfigItem(String name) {
        return configItems.get(name);
    }

    /** Adds (or with null, removes) the item of this name. */
    public synchronized void setConfigItem(String name, ConfigItem item) {
        if (item == null) {
            configItems.remove(name);
        } else {
            configItems.put(name, item);
        }
    }
}
