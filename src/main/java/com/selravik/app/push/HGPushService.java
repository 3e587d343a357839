package com.selravik.app.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service the push SDK runs in (handed to PushManager.initialize in the application); the SDK
 * does the work, the service offers no binding of its own.
 */
public class HGPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
