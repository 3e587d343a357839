/*
 * Data class holding a single mutable Boolean flag, compared by value.
 */
package com.selravik.app.event.main

data class MainRefreshEvent(
        //楼层重新刷新
         var mainRefreshEvent: Boolean)
