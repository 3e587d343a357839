/*
 * Stateless factory that the fixed bottom bar adapter calls to wrap its inflated view in a
 * NavigationBottomHolder; both parameters are already non-null types.
 */
package com.selravik.home.vlayout.floor

import android.content.Context
import android.view.View
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.holder.NavigationBottomHolder
import com.selravik.home.vo.HomeAllResponseVO

object NavigationBottomHolderCreator : VBaseAdapter.IHolderCreater<HomeAllResponseVO> {

    override fun createHolder(context: Context, itemView: View): NavigationBottomHolder {
        return NavigationBottomHolder(context!!, itemView!!)
    }
}
