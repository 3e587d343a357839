/*
 * Binds one product row. It sets the root's background from the item's color, then passes the item
 * and its position to a fill helper that is built once per holder.
 */
package com.selravik.home.vlayout.holder

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.selravik.app.R
import com.selravik.common.SpuDTO
import com.selravik.common.helper.ISpuFillHelper
import com.selravik.common.helper.SpuFillImpl
import com.selravik.commonlib.log.HGLog
import com.selravik.home.vlayout.base.VBaseHolder

internal class ThematicOneHolder(context: Context, itemView: View) : VBaseHolder<SpuDTO>(
    context, itemView
) {
    private fun bindBackgroundColor(position: Int, item: SpuDTO){
        try {
            // A null color falls back to fully transparent. A string that parseColor rejects goes
            // to the catch, which removes the background instead.
            val singleBgColor = item.itemColor ?: "#00000000"
            itemView.findViewById<ConstraintLayout>(R.id.thematicSpuOneRoot)
                .setBackgroundColor(Color.parseColor(singleBgColor))
        } catch (e: Exception) {
            HGLog.error("Exception", e.message)
            val layout: ViewGroup = itemView.findViewById<ConstraintLayout>(
                R.id.thematicSpuOneRoot
            )
            layout.background = null
        }
    }

    private var spuFillHelper: ISpuFillHelper

    init {
        // The helper is built once per holder with the item view and fixed settings, and every
        // bind reuses it.
        spuFillHelper = SpuFillImpl(
            itemView,
            mContext,
            6,
            true,
            true,
            0,
            true
        )
    }

    override fun onBindData(position: Int, item: SpuDTO){
        bindBackgroundColor(position, item)
        spuFillHelper.fillSpu(item, position)
    }
}
