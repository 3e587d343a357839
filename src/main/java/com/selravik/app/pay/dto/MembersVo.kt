/*
 * Holds one member of a group buy, the type used in GroupBuyVO's members list.
 */
package com.selravik.app.pay.dto

import com.selravik.commonlib.NotProguard

/**
 * headImg defaults to null, but identity has no default and must always be passed, even if null.
 */
@NotProguard
data class MembersVo(
    var headImg: String? = null,  //头像
    var identity: Int?  //是否团长
)
