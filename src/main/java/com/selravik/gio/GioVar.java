/*
 * Declares no fields or methods and holds no state.
 */
package com.selravik.gio;

public class GioVar {
}
