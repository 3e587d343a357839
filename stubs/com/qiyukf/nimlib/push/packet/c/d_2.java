// Stand-in for an internal class of the Qiyu customer-service SDK (com.qiyukf.nimlib), not served by any registry: only what this app calls.
package com.qiyukf.nimlib.push.packet.c;

/** Encodes push-link packets. This stand-in has no wire format: a packet encodes to itself. */
public final class d_2 {

    private d_2() {
    }

    /** Returns the encoded form of packet: here the packet itself (null stays null). */
    public static Object a(f packet) {
        return packet;
    }
}
