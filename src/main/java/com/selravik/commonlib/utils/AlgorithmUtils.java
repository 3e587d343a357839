/*
 * Declares an empty utility class that has no members to call.
 */
package com.selravik.commonlib.utils;

public class AlgorithmUtils {

}
