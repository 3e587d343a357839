/*
 * Supplies ThematicHeadImageHolder for the header card, which BaseThematicFloor always puts first
 * in the floor's card list.
 */
package com.selravik.home.vlayout.floor

import android.content.Context
import android.view.View
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.holder.ThematicHeadImageHolder
import com.selravik.home.vo.HomeAllResponseVO

object HeaderCardHolderCreater : VBaseAdapter.IHolderCreater<HomeAllResponseVO> {
    override fun createHolder(context: Context, itemView: View) =
        ThematicHeadImageHolder(context, itemView)
}
