/*
 * Holds a nullable integer type and image URL, both null by default.
 */
package com.selravik.app.order.vo

data class FightTogetherVo(
    var type: Int? = null,
    var imageUrl: String? = null)
