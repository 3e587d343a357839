/*
 * Lists product items with LinearProductHolder instead of the default holder, building each one
 * from item_research_layout. Binding forwards the item and the header count to the holder. When
 * extras were set, it also tags the row view with them under R.id.json_tag.
 */
package com.selravik.home.adapter

import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.selravik.app.R
import com.selravik.common.SpuDTO
import com.selravik.common.holder.LinearProductHolder

import org.json.JSONObject

class HomePoolNewAdapter : BaseQuickAdapter<SpuDTO, LinearProductHolder>(R.layout.item_research_layout) {
    @JvmField
    protected var extras: JSONObject? = null

    /**
     * The base adapter calls this to create holders, and routing it here makes every row a
     * LinearProductHolder.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): LinearProductHolder {
        return createProductHolder(parent)
    }

    private fun createProductHolder(parent: ViewGroup?): LinearProductHolder {

        val item = getItemView(mLayoutResId, parent)
        return LinearProductHolder(mContext, item,6,  true,true)
    }

    override fun convert(helper: LinearProductHolder, item: SpuDTO?) {
        if (item == null) return
        helper.bindItem(item, headerLayoutCount)
        // Copying the mutable property into a local lets Kotlin smart-cast it to non-null. When it
        // is null no tag is written, so a reused view keeps whatever tag it already had.
        val extras = extras
        if (extras != null) {
            helper.itemView.setTag(R.id.json_tag, extras)
        }
    }

    /**
     * Affects only rows bound after the call. Rows already on screen keep their tag until they are
     * rebound.
     */
    fun setExtras(extras: JSONObject?) {
        this.extras = extras
    }
}
