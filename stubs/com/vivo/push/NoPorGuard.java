// Stand-in for the vivo push SDK (com.vivo.push), not served by any registry: only what this app calls.
package com.vivo.push;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a class that must keep its names when the app is shrunk. A marker only. */
@Retention(RetentionPolicy.CLASS)
public @interface NoPorGuard {
}
