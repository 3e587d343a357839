/*
 * Lists the GLIDE and FRESCO keys that index loader strategies.
 */
package com.selravik.commonlib.image;

/**
 * @purpose 加载策略枚举
 **/

public enum LoaderEnum {

    GLIDE,
    FRESCO;

    private LoaderEnum() {
    }
}
