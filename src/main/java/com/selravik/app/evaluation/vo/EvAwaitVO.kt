/*
 * Immutable holder of three nullable strings describing one SKU and SPU.
 */
package com.selravik.app.evaluation.vo

import com.selravik.commonlib.NotProguard

@NotProguard
data class EvAwaitVO(
    val skuImageUrl: String?,
    val spuTitle: String?,
    val specification: String?
)
