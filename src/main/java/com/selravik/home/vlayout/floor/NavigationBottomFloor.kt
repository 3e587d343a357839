/*
 * Makes a floor whose one item is the whole floorData, fixed in place by a FixLayoutHelper and
 * rendered through NavigationBottomHolderCreator.
 */
package com.selravik.home.vlayout.floor

import com.alibaba.android.vlayout.layout.FixLayoutHelper
import com.selravik.app.R
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vo.HomeAllResponseVO

/**
 * 底部固定tab栏
 */
class NavigationBottomFloor protected constructor() : BaseFloor(null, null,0, null) {

    override fun createCards() {
        val layoutHelper = FixLayoutHelper(0, 0, 0)
        layoutHelper.setSketchMeasure(true)
        layoutHelper.setAlignType(2)

        val adapter = VBaseAdapter<HomeAllResponseVO>(activity, 50).apply {
            setLayoutId(R.layout.layout_home_navigation_bottom)
            setLayoutHelper(layoutHelper)
            setHolderCreater(NavigationBottomHolderCreator)
            // The adapter gets the floor's data object itself, not its content list, so it always
            // holds exactly one item.
            addItem(floorData)
        }

        cards.add(adapter)
    }
}
