/*
 * Holds one group-buy record with an avatar, which is null unless set, and an identity that
 * defaults to 2.
 */
package com.selravik.group.dto

import com.selravik.commonlib.NotProguard

/**
 * <pre>
 *     desc: 拼团记录
 * </pre>
 */
@NotProguard
data class GroupRecord(
        var headImg               : String? = null, // 头像
        var identity              : Int = 2,
) {
    /**
     * This is written by hand, so new properties must be added here to appear.
     */
    override fun toString() = "GroupRecord(" +
            "headImg=$headImg, " +
            "identity=$identity)"
}
