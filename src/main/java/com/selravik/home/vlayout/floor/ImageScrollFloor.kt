package com.selravik.home.vlayout.floor

import androidx.activity.ComponentActivity
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.selravik.app.R
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.holder.ImageScrollHolder
import com.selravik.home.vo.HomeAllResponseVO

class ImageScrollFloor(
    context: ComponentActivity,
    pageEngine: PageEngine,
    viewType: Int,
    floorData: HomeAllResponseVO
) :
    BaseFloor(context, pageEngine, viewType, floorData) {
    override fun createCards() {
        val helper = SingleLayoutHelper()
        wrapperPadding(
            activity,
            helper,
            floorData.component?.padding
        )
        setBackgroundColor(helper, floorData.component?.backgroundColor)
        val adapter: VBaseAdapter<HomeAllResponseVO> =
            VBaseAdapter(activity, 42)
        adapter.layoutId = R.layout.layout_home_image_scroll
        adapter.setLayoutHelper(helper)
        // recyclerView is read inside the lambda, so each holder gets the view the engine
        // holds when that holder is created, not when the floor is built.
        adapter.setHolderCreater { context, view ->
            ImageScrollHolder(context, view, engine.recyclerView)
        }
        // The whole floor data backs one single card at position 0.
        adapter.addItem(floorData)
        attachListener(adapter)
        cards.add(adapter)
    }
}
