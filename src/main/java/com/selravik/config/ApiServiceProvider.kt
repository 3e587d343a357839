package com.selravik.config

import com.selravik.commonlib.BaseApplication
import app.text.CommonUtils

/**
 * API SERVICE 的提供者
 */
object ApiServiceProvider {
    private val serviceCache by lazy { HashMap<String, Any>() }

    /**
     * Resolved services are cached by class name, so each class is resolved once; a null
     * resolution throws at the non-null assertion.
     */
    fun <T> getService(clazz: Class<T>): T {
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
}
