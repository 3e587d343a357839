/*
 * Empty class with no fields or methods.
 */
package com.selravik.app.comm;

public class BizConstant {
}
