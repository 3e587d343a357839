/*
 * Pairs an image URL with a router string for one invite entry; both start as null.
 */
package com.selravik.config

import com.selravik.commonlib.NotProguard

@NotProguard class MineInvite {
    var imgUrl: String? = null
    var router: String? = null
}
