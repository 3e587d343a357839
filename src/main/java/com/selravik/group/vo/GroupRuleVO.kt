/*
 * Holds one group rule as a mutable, nullable title and content pair.
 */
package com.selravik.group.vo

import com.selravik.commonlib.NotProguard

@NotProguard
data class GroupRuleVO (
        var title : String?,
        var content : String?
    )
