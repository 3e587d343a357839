/*
 * Supplies VBaseAdapter with a RedPacketHolder for each item view that the single red packet
 * floor's adapter inflates.
 */
package com.selravik.home.vlayout.floor

import android.content.Context
import android.view.View
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.holder.RedPacketHolder
import com.selravik.home.vo.HomeAllResponseVO

object RedPacketCardCreator : VBaseAdapter.IHolderCreater<HomeAllResponseVO> {
    override fun createHolder(context: Context, itemView: View): RedPacketHolder {
        return RedPacketHolder(context, itemView)
    }
}
