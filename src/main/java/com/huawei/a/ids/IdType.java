/*
 * Kinds of identifier an IdResult carries; EMPTY marks that nothing was found.
 */
package com.huawei.a.ids;

public enum IdType {
    IMEI,UDID,SN,EMPTY;
}
