/*
 * Abstract base type that declares no fields or methods.
 */
package com.huawei.a.identity;

public abstract class IdentityBase {
}
