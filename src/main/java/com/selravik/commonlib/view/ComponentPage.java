/*
 * Lets a component reach the Activity and Context that host it.
 */
package com.selravik.commonlib.view;

import android.app.Activity;
import android.content.Context;

public interface ComponentPage {
    Activity getHostActivity();Context getContext();
}
