/*
 * Stateless factory that the menu grid adapter calls to wrap each inflated item view in a
 * MenuHolder; both parameters are already non-null types.
 */
package com.selravik.home.vlayout.floor

import android.content.Context
import android.view.View
import com.selravik.home.dto.response.ContentListResponseDTO
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.holder.MenuHolder

object MenuHolderCreator : VBaseAdapter.IHolderCreater<ContentListResponseDTO> {

    override fun createHolder(context: Context, itemView: View): MenuHolder {
        return MenuHolder(context!!, itemView!!)
    }
}
