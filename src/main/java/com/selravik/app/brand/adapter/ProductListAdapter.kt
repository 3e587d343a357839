/*
 * Binds SpuDTO items into grid product cells for a brand's product list, building every view
 * holder as a GridProductHolder so that convert can cast it back.
 */
package com.selravik.app.brand.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.common.SpuDTO
import com.selravik.common.holder.GridProductHolder
import org.json.JSONObject

class ProductListAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_brand_product) {

    var extra: JSONObject? = null

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int) = createGridHolder(parent)

    /**
     * Items typed Any are cast to SpuDTO, and a null item leaves the holder unbound.
     */
    override fun convert(holder: BaseViewHolder, item: Any?) {
        val gridHolder = holder as GridProductHolder
        val spuDTO = item as SpuDTO?
        convert(gridHolder, spuDTO)
    }

    fun convert(helper: GridProductHolder, item: SpuDTO?) {
        val entity = item ?: return
        helper.bindItem(entity)

        // When extra is set, it is attached as a view tag on each cell as the cell is bound, so
        // changing it later affects only cells bound after the change.
        extra?.let {
            helper.itemView.setTag(R.id.id_extra, it)
        }
    }

    fun createGridHolder(parent: ViewGroup?): GridProductHolder {
        val layoutView = getItemView(mLayoutResId, parent)
        return GridProductHolder(
            mContext,
            layoutView,
            6,
        )
    }

}
