/*
 * Holds a single non-null flag, hasRight, as an immutable value.
 */
package com.selravik.home.vlayout.dto

import com.selravik.commonlib.NotProguard

@NotProguard
data class FirstOpenRightDTO(
    val hasRight: Boolean
)
