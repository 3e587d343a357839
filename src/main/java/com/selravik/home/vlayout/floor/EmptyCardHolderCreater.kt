/*
 * Supplies EmptyHolder for the divider card that BaseThematicFloor adds when the floor has no
 * footer picture link.
 */
package com.selravik.home.vlayout.floor

import android.content.Context
import android.view.View
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.holder.EmptyHolder
import com.selravik.home.vo.HomeAllResponseVO

object EmptyCardHolderCreater : VBaseAdapter.IHolderCreater<HomeAllResponseVO> {
    override fun createHolder(context: Context, itemView: View) = EmptyHolder(context, itemView)
}
