/*
 * Binds SpuDTO items to SmallPoductHolder rows that are all inflated from one item layout. The
 * base adapter asks onCreateDefViewHolder for each holder, which hands off to createSpuHolder.
 * convert then tags the row with the optional extra JSON and passes the item to the holder.
 */
package com.selravik.home.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selravik.app.R
import com.selravik.common.SpuDTO
import com.selravik.common.holder.SmallPoductHolder
import org.json.JSONObject

/**
 * 专题会场页面的spu列表
 */
class ThematicSpuAdapter : BaseQuickAdapter<SpuDTO, SmallPoductHolder>(R.layout.item_layout_home_thematic_spu) {

    /**
     * One object shared by every row. When it is null, convert leaves any home_item_extra tag
     * already on a recycled row untouched.
     */
    private var extraJson: JSONObject? = null

    //创建spuHolder
    open fun createSpuHolder(parent: ViewGroup?): SmallPoductHolder {
        val itemView = getItemView(mLayoutResId, parent)
        return SmallPoductHolder(mContext, itemView)
    }

    public override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): SmallPoductHolder {
        return createSpuHolder(parent)
    }

    public override fun convert(helper: SmallPoductHolder, item: SpuDTO?) {
        // A null item skips binding, so the row keeps showing whatever it last bound.
        if (item == null) {
            return
        }
        extraJson?.let { helper.itemView.setTag(R.id.home_item_extra, it) }
        helper.bindItem(item)
    }

    fun setExtraJson(extraJson: JSONObject?) {
        this.extraJson = extraJson
    }
}
