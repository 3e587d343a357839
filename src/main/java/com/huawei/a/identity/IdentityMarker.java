package com.huawei.a.identity;

/**
 * Argument type of the DefaultIdentity constructor, which ignores it.
 */
public final class IdentityMarker {
}
