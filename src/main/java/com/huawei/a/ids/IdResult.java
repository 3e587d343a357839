package com.huawei.a.ids;

/**
 * One device identifier and the kind it is, as resolved by IdentityProvider.
 */
public class IdResult {
    private final IdType type;
    private final String value;

    public IdResult(IdType type, String value) {
        this.type = type;
        this.value = value;
    }
}
