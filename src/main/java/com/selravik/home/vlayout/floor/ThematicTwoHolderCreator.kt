package com.selravik.home.vlayout.floor

import android.content.Context
import android.view.View

import com.selravik.common.SpuDTO
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.holder.ThematicTwoHolder

object ThematicTwoHolderCreator : VBaseAdapter.IHolderCreater<SpuDTO> {
    /**
     * Stateless creator. Every call wraps the given view in a new ThematicTwoHolder.
     */
    override fun createHolder(context: Context, itemView: View): ThematicTwoHolder {
        return ThematicTwoHolder(context, itemView)
    }
}
