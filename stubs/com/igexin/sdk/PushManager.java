// Stand-in for the Getui push SDK (com.igexin.sdk), not served by any registry: only what this app calls.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;

/**
 * Push entry point. There is no push service here: nothing starts or connects, and alias
 * requests are not sent (they answer false).
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public <T extends Service> void initialize(Context context, Class<T> userServiceClass) {
    }

    public <T extends GTIntentService> void registerPushIntentService(Context context,
            Class<T> intentServiceClass) {
    }

    public boolean bindAlias(Context context, String alias, String sn) {
        return false;
    }
}
