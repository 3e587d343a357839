/*
 * Builds a floor of short text tips from the content entries, three per row. createCards makes a
 * single adapter whose grid takes the component's background colour and padding. It binds
 * contentList as it is, with no padding to a full row, hooks the floor's listener onto the adapter
 * and adds it to the floor's cards.
 */
package com.selravik.home.vlayout.floor

import androidx.activity.ComponentActivity

import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.selravik.app.R
import com.selravik.home.dto.response.ContentListResponseDTO
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vo.HomeAllResponseVO

/**
 * 小字
 * */
class TipsFloor(activity: ComponentActivity,engine: PageEngine,index: Int, floorData: HomeAllResponseVO) : BaseFloor(activity,engine,index,floorData) {
    override fun createCards() {
        val mLayoutHelper = GridLayoutHelper(3)
        // With auto-expand off, a last row of one or two tips keeps one-third-width cells.
        mLayoutHelper.setAutoExpand(false)

        setBackgroundColor(mLayoutHelper ,floorData.component?.backgroundColor)
        wrapperPadding(activity,mLayoutHelper,floorData.component?.padding)
        val adapter = VBaseAdapter<ContentListResponseDTO>(activity,2)
        adapter.setLayoutId(R.layout.item_layout_home_hg_tip)
        adapter.setLayoutHelper(mLayoutHelper)
        adapter.setHolderCreater(TipHolderCreator)
        adapter.setItems(floorData.contentList)
        attachListener(adapter)
        cards.add(adapter)
    }
}
