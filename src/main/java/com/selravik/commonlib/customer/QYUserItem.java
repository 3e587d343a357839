/*
 * The constructor takes a key, index, value and label; the class declares no fields.
 */
package com.selravik.commonlib.customer;

public class QYUserItem {
    public QYUserItem(String key, int index, String value, String label) {
    }
}
