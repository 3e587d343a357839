// Stand-in for the Huawei analytics SDK (com.huawei.analytics), served by no registry: only what this app calls.
package com.huawei.analytics.strings;

/**
 * Stand-in for StringHelper.
 */
public final class StringHelper {

    private StringHelper() {
    }

    /** The value without surrounding blanks; null gives an empty string. */
    public static String normalize(String value) {
        return value == null ? "" : value.trim();
    }
}
