/*
 * Immutable content item with a title, image address and route.
 */
package com.selravik.categories.vo

data class ContentsVo(
    val title: String?,
    val imageUrl: String?,
    val route: String?
)
