// Stand-in for the Getui push SDK (com.igexin.sdk), not served by any registry: only what this app calls.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's service that receives push events. No push service runs here, so it is
 * never sent any.
 */
public abstract class GTIntentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
