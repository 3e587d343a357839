/*
 * Template for floors whose single card comes from a subclass. createCards flags the floor for
 * lazy loading and runs the beforeCreateCards hook. It then builds the adapter from floorData,
 * keeps it in adapter, attaches the bind listener and adds it to cards.
 */
package com.selravik.home.vlayout.floor

import androidx.activity.ComponentActivity
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vo.HomeAllResponseVO

abstract class BaseFeaturedFloor(
    context: ComponentActivity,
    pageEngine: PageEngine,
    i: Int,
    floorData: HomeAllResponseVO
) : BaseFloor(context, pageEngine, i, floorData) {

    var adapter: VBaseAdapter<*>? = null

    var sortId: Long = 0

    val tabName: String = "精选"

    var sourceType: Int = 1

    var sourceData: String = "2"

    abstract fun createAdapter(homeAllResponseVO: HomeAllResponseVO): VBaseAdapter<*>

    open fun beforeCreateCards() {
    }

    override fun createCards() {
        lazyLoad = true
        beforeCreateCards()
        adapter = createAdapter(floorData)
        attachListener(adapter!!)
        cards.add(adapter!!)
    }
}
