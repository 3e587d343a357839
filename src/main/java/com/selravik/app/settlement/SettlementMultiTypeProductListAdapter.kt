/*
 * Shows checkout rows of two kinds, single products and suits, in one list. Each
 * SkuMultiItemEntity carries its view type, and convert branches on the holder's view type. Single
 * rows show the image, name, attributes, formatted price and quantity. When the item is a freebie,
 * a tag span goes before the title. Suit rows show the image, name and summed quantity of their
 * sub-SKUs, plus a nested RecyclerView. A SettlementProductListAdapter drives that nested list, is
 * created once per row view and is refilled on each rebind.
 */
package com.selravik.app.settlement

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.app.comm.bean.SkuMultiItemEntity
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.utils.StringUtils
import com.selravik.commonlib.view.TextViewUtils

/**
 * Settlement product list adapter showing plain products and suits.
 */
class SettlementMultiTypeProductListAdapter :BaseMultiItemQuickAdapter<SkuMultiItemEntity,BaseViewHolder>(null){
    /**
     * Registers a row layout for each item type; the suit layout holds the nested sub-SKU
     * RecyclerView used in convert.
     */
    init {
        addItemType(SkuMultiItemEntity.getSkuItemType(), R.layout.item_settlement_product_list)
        addItemType(SkuMultiItemEntity.getGroupItemType(),
                R.layout.item_simple_sku_list)
    }

    override fun convert(helper: BaseViewHolder, item: SkuMultiItemEntity?) {
        if (helper.itemViewType == SkuMultiItemEntity.getSkuItemType()){
            // Both the item and its sku must be non-null here, because the non-null assertions
            // throw otherwise.
            val sku = item!!.sku
            // A null image URL is passed as an empty string so the builder always gets a non-null
            // value, with a placeholder drawable set.
            HGImageLoaderManager.load(ImageLoaderOptions.Builder(helper.getView<View>(R.id.settlementIcon),
                    if (sku!!.imgUrl == null) "" else sku.imgUrl!!)
                    .setPlaceholder(R.drawable.placeholder)
                    .setDimension(3)
                    .build())
            helper.setText(R.id.settlementTitle,sku.spuName)
            // Attribute values are joined with a slash separator into one specification line.
            helper.setText(R.id.settlementSpecification,
                    StringUtils.join("/",sku.attrValueList))
            helper.setText(R.id.settlementMoney, MoneyUtil.format(sku.settlementPrice))
            // Quantity is shown after a multiplication sign, e.g. quantity 2 gives "×2".
            helper.setText(R.id.settlementCount,"×" + sku.quantity)
            val tv = helper.getView<View>(R.id.settlementTitle) as TextView?
            val tags = sku.tags
            // The tag is the first entry of tags. A null or empty list, or a null first entry,
            // falls back to the giveaway string resource.
            val tag = (if (tags != null && tags.isNotEmpty()) sku.tags?.get(0) else mContext.resources.getString(R.string.giveaway_tag))
                    ?: mContext.resources.getString(R.string.giveaway_tag)
            // A null freebie flag counts as not a giveaway.
            val giveaway = if (sku.freebie == null) false else sku.freebie as Boolean
            val title = if (sku.spuName == null) "" else sku.spuName
            // This assignment replaces the plain title set above. Giveaway rows get a tag span
            // followed by the name, and a null name becomes an empty string.
            if (giveaway) {
                val text = TextViewUtils.createTagSpan(mContext, tag, 10,
                        R.drawable.tag_self_bg, R.color.theme_color, true)
                        .append(title)
                tv?.text = text
            } else {
                tv?.text = title
            }

        }else if (helper.itemViewType == SkuMultiItemEntity.getGroupItemType()){
            val sku = item!!.sku
            HGImageLoaderManager.load(ImageLoaderOptions.Builder(helper.getView<View>(R.id.settlementIcon),
                    if (sku!!.imgUrl == null) "" else sku.imgUrl!!)
                    .setPlaceholder(R.drawable.placeholder)
                    .setDimension(3)
                    .build())
            helper.setText(R.id.suitTile,sku.spuName)
            var skuListCount=0
            // Adds up the sub-SKU quantities, e.g. sub-quantities 1 and 3 give 4; subSkuList must
            // be non-null on this path.
            for (subSku in sku.subSkuList!!) {
                skuListCount+=subSku.quantity
            }
            helper.setText(R.id.suitSkuNum,"含"+skuListCount+"件"+"商品")
            val subSkuListRv = helper.getView<RecyclerView>(R.id.subSkuListRv)
            // The nested adapter is created only on the first bind of this row view; recycled
            // views reuse it and just receive the new sub-SKU list.
            if (subSkuListRv.adapter == null) {
                val adapter = SettlementProductListAdapter()
                adapter.setNewData(sku.subSkuList)
                subSkuListRv.adapter = adapter
            }else{
                val adapter = subSkuListRv.adapter as SettlementProductListAdapter
                adapter.setNewData(sku.subSkuList)
            }
        }
    }
}
