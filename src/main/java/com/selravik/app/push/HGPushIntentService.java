package com.selravik.app.push;

import com.igexin.sdk.GTIntentService;

/**
 * Receives the push SDK's events (registered through PushManager.registerPushIntentService in
 * the application). Pages opened from a push arrive at MainActivity as its intent data.
 */
public class HGPushIntentService extends GTIntentService {
}
