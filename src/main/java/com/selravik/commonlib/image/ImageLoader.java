/*
 * Declares an empty class with no fields or methods.
 */
package com.selravik.commonlib.image;

public class ImageLoader {
}
