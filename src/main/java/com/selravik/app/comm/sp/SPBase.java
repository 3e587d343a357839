/*
 * Opens a private SharedPreferences file by name, and exposes it along with a fresh editor for
 * each write.
 */
package com.selravik.app.comm.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class SPBase {
    public SharedPreferences prefs;

    public SPBase(Context context, String fName) {
        prefs = context.getSharedPreferences(fName, Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getEditor() {
        return prefs.edit();
    }

}
