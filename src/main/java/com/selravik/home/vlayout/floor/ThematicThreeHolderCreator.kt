/*
 * Supplies the holder factory for ThematicThreeFloor's adapter: one shared instance wraps each
 * inflated item view in a ThematicThreeHolder for SpuDTO items.
 */
package com.selravik.home.vlayout.floor

import android.content.Context
import android.view.View

import com.selravik.common.SpuDTO
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.holder.ThematicThreeHolder

object ThematicThreeHolderCreator : VBaseAdapter.IHolderCreater<SpuDTO> {
    override fun createHolder(context: Context, itemView: View): ThematicThreeHolder {
        return ThematicThreeHolder(context, itemView)
    }
}
