/*
 * Creates the sticky tab bar holder and wires it back to its floor. It stores the bar's
 * MagicIndicator on both the floor and the engine, and makes selecting a tab scroll the page.
 */
package com.selravik.home.vlayout.floor

import android.content.Context
import android.view.View
import com.alibaba.android.vlayout.layout.StickyLayoutHelper
import com.selravik.app.R
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.holder.NavigationFloatHolder
import com.selravik.home.vo.HomeAllResponseVO
import net.lucode.hackware.magicindicator.MagicIndicator

class NavigationFloatHolderCreator(private val floor: NavigationFloatFloor , helper: StickyLayoutHelper) : VBaseAdapter.IHolderCreater<HomeAllResponseVO> {

    override fun createHolder(context: Context, itemView: View): NavigationFloatHolder {
        // Each new holder overwrites the cached indicator, so the floor and the engine refer to
        // the most recently created bar.
        floor.setMagicIndicator(itemView.findViewById<MagicIndicator>(R.id.navigationIndicator))
        floor.engine.magicIndicator = floor.getMagicIndicator()
        return NavigationFloatHolder(context!!, itemView!!).apply {
            onSelectListener = {
                val item = floor.floorData.contentList[it]
                if (item.sourceType == 8) {
                    // Only tabs with sourceType 8 and a non-empty route scroll; all other tabs
                    // only change the selection.
                    if (!item.route.isNullOrEmpty()) {
                        // The bar's current height is passed along with the route, and it is 0 if
                        // the bar has not been laid out yet.
                        floor.engine.scrollToFloor(item.route, itemView.height)
                    }
                }
            }
        }
    }
}
