/*
 * Supplies VBaseAdapter with a RedPacketTwoHolder for each item view that the double red packet
 * floor's adapter inflates.
 */
package com.selravik.home.vlayout.floor

import android.content.Context
import android.view.View
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.holder.RedPacketTwoHolder
import com.selravik.home.vo.HomeAllResponseVO

object RedPacketTwoCardCreator : VBaseAdapter.IHolderCreater<HomeAllResponseVO> {
    override fun createHolder(context: Context, itemView: View): RedPacketTwoHolder {
        return RedPacketTwoHolder(context, itemView)
    }
}
