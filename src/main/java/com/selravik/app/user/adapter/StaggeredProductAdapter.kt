/*
 * Adapts SpuDTO items into staggered product cards inflated from user_item_staggered_product.
 * Holder creation routes through createProductHolder, so subclasses can reuse it. convert skips
 * null items, lets the holder bind the product, then attaches extraData to the row when it is set.
 */
package com.selravik.app.user.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selravik.app.R
import com.selravik.common.SpuDTO
import com.selravik.common.holder.StaggeredProductHolder
import org.json.JSONObject

class StaggeredProductAdapter : BaseQuickAdapter<SpuDTO, StaggeredProductHolder>(
    R.layout.user_item_staggered_product
) {

    /**
     * Optional shared payload, the same object for every row. Set it before rows bind, because
     * only rows bound afterwards receive it.
     */
    var extraData: JSONObject? = null

    public override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): StaggeredProductHolder {
        return createProductHolder(parent)
    }

    fun createProductHolder(parent: ViewGroup?): StaggeredProductHolder {
        return StaggeredProductHolder(
            mContext,
            getItemView(mLayoutResId, parent)
        )
    }

    public override fun convert(helper: StaggeredProductHolder, item: SpuDTO?) {
        if (item == null)
            return

        helper.bindItem(item)

        // Stored under the identify_position id key rather than the plain tag. When extraData is
        // null the tag is left unchanged.
        extraData?.let { helper.itemView.setTag(R.id.identify_position, it) }
    }
}
