/*
 * Supplies ThematicMoreFooterHolder for the footer card that BaseThematicFloor adds when
 * showFooter is true and a picture link exists.
 */
package com.selravik.home.vlayout.floor

import android.content.Context
import android.view.View
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.holder.ThematicMoreFooterHolder
import com.selravik.home.vo.HomeAllResponseVO

object FooterCardHolderCreater : VBaseAdapter.IHolderCreater<HomeAllResponseVO> {
    override fun createHolder(context: Context, itemView: View) =
        ThematicMoreFooterHolder(context, itemView)
}
