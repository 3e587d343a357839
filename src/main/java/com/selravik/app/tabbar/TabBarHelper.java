/*
 * Declares an empty class with no fields or methods.
 */
package com.selravik.app.tabbar;

public class TabBarHelper {
}
