/*
 * Data class with a nullable string defaulting to null, so it can be built with no arguments.
 */
package com.selravik.app.event.member

data class MemberTypeStyleMessage(
        //会员样式
         var memberTypeStyle: String? = null)
