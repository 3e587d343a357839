// Stand-in for ConvenientBanner 2.x (com.bigkoo.convenientbanner), not served by any registry: only what this app calls.
package com.bigkoo.convenientbanner.utils;

import android.content.Context;

public class ScreenUtil {

    /** Width of the display in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
