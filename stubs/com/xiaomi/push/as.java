// Stand-in for an internal class of the Xiaomi push SDK (com.xiaomi.push), not served by any registry: only what this app calls.
package com.xiaomi.push;

/** Describes one field of a push message: its name, type code and id. */
public class as {

    public final String name;
    public final byte type;
    public final short id;

    public as(String name, byte type, short id) {
        this.name = name;
        this.type = type;
        this.id = id;
    }
}
