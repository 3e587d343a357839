/*
 * Binds one Sku per row of the settlement product list; suit rows in
 * SettlementMultiTypeProductListAdapter use it for their nested list. Binding loads the image and
 * builds the title, putting a tag span first when freebie is true. It then fills attributes, price
 * and quantity, and gives every row top padding.
 */
package com.selravik.app.settlement

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.app.comm.dto.response.Sku
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.utils.StringUtils
import com.selravik.commonlib.view.TextViewUtils

/**
 * @描述: 底部菜单结算商品列表展示适配器
 */
class SettlementProductListAdapter :
    BaseQuickAdapter<Sku, BaseViewHolder>(R.layout.item_settlement_product_list) {
    override fun convert(helper: BaseViewHolder, sku: Sku?) {
        // The sku must be non-null; a null image URL is passed as an empty string.
        HGImageLoaderManager.load(ImageLoaderOptions.Builder(helper.getView(R.id.settlementIcon),
            if (sku!!.imgUrl == null) "" else sku.imgUrl!!)
            .setPlaceholder(R.drawable.placeholder)
            .setDimension(3)
            .build())
        val tv = helper.getView<View>(R.id.settlementTitle) as TextView?
        val tags = sku.tags
        // The tag falls back to the giveaway string when tags is null or empty or its first entry
        // is null.
        val tag = (if (tags != null && tags.isNotEmpty()) sku.tags?.get(0) else mContext.resources.getString(R.string.giveaway_tag))
            ?: mContext.resources.getString(R.string.giveaway_tag)
        // A null freebie flag counts as false, so the row shows the plain name.
        val giveaway = if (sku.freebie == null) false else sku.freebie!!
        val title = if (sku.spuName == null) "" else sku.spuName
        if (giveaway) {
            val text = TextViewUtils.createTagSpan(mContext, tag, 10,
                R.drawable.tag_self_bg, R.color.theme_color, true)
                .append(title)
            tv?.text = text
        } else {
            tv?.text = title
        }
        helper.setText(R.id.settlementSpecification, StringUtils.join("/",
            sku.attrValueList))
        helper.setText(R.id.settlementMoney, MoneyUtil.format(sku.settlementPrice))
        helper.setText(R.id.settlementCount, "×${sku.quantity}")
        // Converts 10dp to pixels for top padding. It is set on every bind, so a recycled row
        // always gets the same spacing.
        val padding = DpUtil.dpToPx(mContext, 10.0f)
        helper.itemView.setPadding(0, padding, 0, 0)
    }


}
