/*
 * Declares an empty class with no fields or methods.
 */
package com.selravik.video.widget;

public class ToDetailUtil {

}
