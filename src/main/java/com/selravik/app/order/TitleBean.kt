/*
 * Serializable holder for a title, a count and an optional status.
 */
package com.selravik.app.order

import java.io.Serializable

data class TitleBean(
    var title: String,
    var num: Long,
    var status: String?
) : Serializable
