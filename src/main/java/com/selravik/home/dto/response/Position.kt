/*
 * Holds a mutable pair of top and left offsets as Long values.
 */
package com.selravik.home.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
data class Position(var top: Long, var left: Long)
