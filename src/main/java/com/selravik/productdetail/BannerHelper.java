/*
 * Declares an empty class; it has no fields, methods or constructors.
 */
package com.selravik.productdetail;

public class BannerHelper {
}
