/*
 * Empty type with no fields, methods or supertype beyond Object.
 */
package com.selravik.commonlib.network.hg;

public class CustomException {
}
