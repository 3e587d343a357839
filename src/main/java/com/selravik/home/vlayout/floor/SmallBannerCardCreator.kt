/*
 * Supplies VBaseAdapter with a SmallBannerHolder for each content entry view. It is typed on
 * ContentListResponseDTO, not on the whole floor data.
 */
package com.selravik.home.vlayout.floor

import android.content.Context
import android.view.View
import com.selravik.home.dto.response.ContentListResponseDTO
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.holder.SmallBannerHolder

object SmallBannerCardCreator : VBaseAdapter.IHolderCreater<ContentListResponseDTO> {
    override fun createHolder(context: Context, itemView: View): SmallBannerHolder {
        return SmallBannerHolder(context, itemView)
    }
}
