/*
 * Binds SpuDTO products into GridProductHolder rows exactly as GetTogetherAdapter does.
 * onCreateDefViewHolder inflates the shared item layout. convert binds the item, registers the
 * add-to-cart child click and tags the view with tagJson.
 */
package com.selravik.coudan.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selravik.app.R
import com.selravik.common.SpuDTO
import com.selravik.common.holder.GridProductHolder
import org.json.JSONObject

class PromoGetTogetherAdapter : BaseQuickAdapter<SpuDTO, GridProductHolder>(R.layout.item_layout_get_together) {

    /** Extra data attached as a tag to every item view. */
    var tagJson: JSONObject? = null

    fun createGridHolder(viewGroup: ViewGroup?): GridProductHolder {
        val itemView = getItemView(mLayoutResId, viewGroup)
        return GridProductHolder(mContext, itemView, 6)
    }

    public override fun onCreateDefViewHolder(viewGroup: ViewGroup?, i: Int): GridProductHolder {
        return createGridHolder(viewGroup)
    }

    public override fun convert(helper: GridProductHolder, spuDTO: SpuDTO?) {
        // A null item skips binding, so a recycled holder keeps its old content.
        if (spuDTO != null) {
            helper.bindItem(spuDTO)
        }
        // Registered even for a null item, so the add-cart view always reports child clicks.
        helper.addOnClickListener(R.id.item_iv_add_cart)
        val json = tagJson
        // If tagJson is null, a recycled view keeps any tag it had before.
        if (json != null) {
            helper.itemView.setTag(R.id.sensor_position, json)
        }
    }
}
