/*
 * Supplies the holder factory for TipsFloor's adapter: one shared instance wraps each inflated tip
 * view in a TipHolder for ContentListResponseDTO items.
 */
package com.selravik.home.vlayout.floor

import android.content.Context
import android.view.View

import com.selravik.home.dto.response.ContentListResponseDTO
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.holder.TipHolder

object TipHolderCreator : VBaseAdapter.IHolderCreater<ContentListResponseDTO> {
    override fun createHolder(context: Context, itemView: View): TipHolder {
        return TipHolder(context,itemView)
    }
}
