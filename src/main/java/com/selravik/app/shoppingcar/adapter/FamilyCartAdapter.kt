/*
 * Binds family shopping cart entries to a RecyclerView through a multi-type adapter that registers
 * only view type 0. For that type it builds a holder that caches the row's views. It then fills in
 * the image, title, spec text, price and added-time text from the item's sku, and routes the
 * help-buy button's clicks to the adapter's child-click listener.
 */
package com.selravik.app.shoppingcar.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.selravik.app.R
import com.selravik.app.comm.util.TimeShowHelper
import com.selravik.app.shoppingcar.vo.CartItemVO
import com.selravik.commonlib.biz.BizUtil
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.utils.StringUtils

class FamilyCartAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {
    init {
        // Only type 0 has a layout. Items of any other type fall through to the base adapter's
        // default handling.
        addItemType(0, R.layout.item_family_shopping_cart)
    }

    /**
     * Type 0 gets ShoppingCartItemVH so that bindItem can cast the holder and use its cached view
     * fields.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val item: BaseViewHolder
        when(viewType) {
            0 -> {
                item = ShoppingCartItemVH(
                    getItemView(R.layout.item_family_shopping_cart, parent))
            }
            else -> {
                item = super.onCreateDefViewHolder(parent, viewType)
            }
        }
        return item
    }

    /**
     * A null item leaves the row as it was. Rows of types other than 0 are not bound here.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity?) {
        if (item == null) {
            return
        }
        when(holder.itemViewType) {
            0 -> {
                // The cast assumes every type-0 entity is a CartItemVO. Any other class would
                // throw ClassCastException.
                val cartItem = item as CartItemVO
                val stateTemp = BizUtil.getSkuState(cartItem.sku.state,
                                                     if (cartItem.sku.stock == null) 0L else cartItem.sku.stock)
                bindItem(holder as ShoppingCartItemVH, cartItem)
            }
        }
    }

    /** 商品item*/
    private fun bindItem(viewHolder: ShoppingCartItemVH, item: CartItemVO) {
        HGImageLoaderManager.load(ImageLoaderOptions.Builder(viewHolder.productImage,
                                                             item.sku.imgUrl).setPlaceholder(
            R.drawable.placeholder).setDimension(3).build())
        viewHolder.titleView.text = item.sku.spuName
        // Attribute value names are joined with single spaces, e.g. ["Red", "L"] becomes "Red L".
        viewHolder.specView.text = StringUtils.join(" ", item.sku.attrValueNameList)
        if (item.sku.settlementPrice == null) {
            // INVISIBLE rather than GONE keeps the price's space in the layout, so rows line up
            // whether or not a price is known.
            viewHolder.priceView.visibility = View.INVISIBLE
        } else {
            viewHolder.priceView.visibility = View.VISIBLE
            viewHolder.priceView.text = MoneyUtil.format(item.sku.settlementPrice)
        }
        // Registers the help-buy view with the holder, so its taps reach the adapter's item child
        // click listener instead of being handled here.
        viewHolder.addOnClickListener(R.id.helpBuy)
        // A null add time shows empty text. Otherwise it shows the formatted push time followed by
        // a fixed suffix.
        viewHolder.addTimeView.text = if (item.sku.latestAddCartTime == null) "" else {
            TimeShowHelper.formatPushTime(item.sku.latestAddCartTime) + "加入"
        }
    }


    /**
     * Looks up the row's views once when the holder is created, so binding does not repeat
     * findViewById for each item.
     */
    class ShoppingCartItemVH(view: View) : BaseViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.shoppingCarItemTitle)
        val productImage = view.findViewById<ImageView>(R.id.shoppingCarItemProductIv)
        val priceView: TextView = view.findViewById(R.id.shoppingCarItemPrice)
        val specView: TextView = view.findViewById(R.id.shoppingCarItemSpecification)

        val addTimeView: TextView = view.findViewById(R.id.addTime)
    }
}
