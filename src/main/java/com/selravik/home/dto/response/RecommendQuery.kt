/*
 * Filter pairing a config code with a recommendation position.
 */
package com.selravik.home.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
data class RecommendQuery(
    val configCode:String,
    val recommendPosition:String
)
