/*
 * Data class carrying one mutable string, compared by value.
 */
package com.selravik.app.event.family

data class FamilyUpdateIdentifyMessage(
        //更新相册标识
         var updateIdentify: String)
