/*
 * Builds the member floor as a single card. A SingleLayoutHelper gets the component's padding
 * (with wrapperPadding's default arguments) and its background color. A VBaseAdapter inflates
 * R.layout.layout_home_hg_member, creates a MemberHolder for each view and holds floorData as its
 * only item. The adapter is passed to attachListener and appended to cards. No tracking tag or
 * click handler is set here.
 */
package com.selravik.home.vlayout.floor

import androidx.activity.ComponentActivity
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.selravik.app.R
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.holder.MemberHolder
import com.selravik.home.vo.HomeAllResponseVO

/**
 * 会员楼层
 */
class MemberFloor(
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
        val adapter: VBaseAdapter<HomeAllResponseVO> = VBaseAdapter(activity, 7)
        adapter.layoutId = R.layout.layout_home_hg_member
        adapter.setLayoutHelper(helper)
        adapter.setHolderCreater { context, view -> MemberHolder(context, view) }
        adapter.addItem(floorData)
        attachListener(adapter)
        cards.add(adapter)
    }
}
