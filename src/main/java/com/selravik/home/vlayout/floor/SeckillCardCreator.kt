/*
 * Supplies VBaseAdapter with a SecKillHolder for each item view that the seckill floor's adapter
 * inflates.
 */
package com.selravik.home.vlayout.floor

import android.content.Context
import android.view.View
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.holder.SecKillHolder
import com.selravik.home.vo.HomeAllResponseVO

object SeckillCardCreator : VBaseAdapter.IHolderCreater<HomeAllResponseVO> {
    override fun createHolder(context: Context, itemView: View): SecKillHolder {
        return SecKillHolder(context, itemView)
    }
}
