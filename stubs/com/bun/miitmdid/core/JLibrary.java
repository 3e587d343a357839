// Stand-in for the MSA OAID SDK (com.bun.miitmdid.core), not served by any registry: only what this app calls.
package com.bun.miitmdid.core;

import android.content.Context;

/** Start-up entry of the OAID SDK. Loads no native code; it keeps the context it is given. */
public class JLibrary {

    public static Context context;

    private JLibrary() {
    }

    public static void InitEntry(Context ctx) {
        context = ctx;
    }
}
