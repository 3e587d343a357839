package com.selravik.home.vo

/**
 * Key of a product-pool query: pools with the same source share one request.
 */
data class PoolInfoVO(
    val sourceType: Int,
    val sourceData: String
)
