/*
 * Looks up service objects by class and caches each one under its class name, so later calls for
 * the same class reuse the first result. Each alias method forwards to getService.
 */
package com.selravik.config

import com.selravik.commonlib.BaseApplication
import app.text.CommonUtils

/**
 * API SERVICE 的提供者
 */
object ApiServiceProvider {
    private val serviceCache by lazy { HashMap<String, Any>() }

    val instance: ApiServiceProvider
        get() = this

    fun <T> getService(clazz: Class<T>): T {
        // On a cache miss, resolveService is asked for the instance. A null result throws through
        // !!. Otherwise the result is stored under clazz.name before the unchecked cast to T.
        return (serviceCache[clazz.name]
            ?: CommonUtils
                .resolveService(
                    BaseApplication.getInstance(),
                    "BaseApplication.getInstance()",
                    "BaseApplication.getInstance().applicationComponent",
                    clazz
                )!!
                .apply { serviceCache[clazz.name] = this }) as T
    }

    // The names callers use for getService.
    fun <T> getApiService(clazz: Class<T>): T = getService(clazz)

    fun <T> provideService(clazz: Class<T>): T = getService(clazz)

    fun <T> createService(clazz: Class<T>): T = getService(clazz)

    fun <T> create(clazz: Class<T>): T = getService(clazz)
}
