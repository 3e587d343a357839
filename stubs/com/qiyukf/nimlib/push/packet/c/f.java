// Stand-in for an internal class of the Qiyu customer-service SDK (com.qiyukf.nimlib), not served by any registry: only what this app calls.
package com.qiyukf.nimlib.push.packet.c;

/** A packet of the SDK's push link. It carries no content in this stand-in. */
public class f {
}
