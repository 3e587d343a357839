/*
 * Immutable banner data holding an image address and a route.
 */
package com.selravik.categories.vo

data class BannerVo(
    val imageUrl: String?,
    val route: String?
)
