/*
 * Nullable pool entry whose priority is kept as a raw value and not used for sorting here.
 */
package com.selravik.common

import com.selravik.commonlib.NotProguard

@NotProguard
data class PoolInfo(
    val id: Long?,
    val imageUrl: String?,
    val poolType: Int?,
    val priority: Int?,
    val subTitle: String?,
    val title: String?
)
