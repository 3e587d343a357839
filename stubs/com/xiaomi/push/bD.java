// Stand-in for an internal class of the Xiaomi push SDK (com.xiaomi.push), not served by any registry: only what this app calls.
package com.xiaomi.push;

/** Describes a push message structure by its name. */
public class bD {

    public final String name;

    public bD(String name) {
        this.name = name;
    }
}
