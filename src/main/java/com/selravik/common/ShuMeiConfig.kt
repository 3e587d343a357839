/*
 * Holds one process-wide switch, volatile so every thread sees the latest write.
 */
package com.selravik.common

/**
 *  @className:ShuMeiConfig
 *  @description:数美配置类
 */
object ShuMeiConfig {
    @Volatile
    @JvmField
    var enabled: Boolean = false   // 总开关
}
