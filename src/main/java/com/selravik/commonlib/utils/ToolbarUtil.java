/*
 * Declares a public class with no fields or methods.
 */
package com.selravik.commonlib.utils;

public class ToolbarUtil {

}
