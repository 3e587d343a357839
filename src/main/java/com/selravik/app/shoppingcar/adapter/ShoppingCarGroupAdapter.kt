/*
 * Binds a shopping cart list that mixes several row kinds (group headers, cart items, gifts,
 * spacers, a clear-invalid row, a recommendation header and recommendation products) in one
 * RecyclerView adapter. Each row's integer item type picks its layout in the init block, its view
 * holder in onCreateDefViewHolder and its binding branch in convert. Cart item rows use
 * ShoppingCartItemVH, which looks up its child views once and registers their click ids. The
 * editMode flag is shared state that convert reads to choose between the edit layout and the
 * normal quantity controls. onViewAttachedToWindow makes every row span the full width except
 * recommendation products.
 */
package com.selravik.app.shoppingcar.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.app.shoppingcar.dto.response.ShoppingCartGroupDTO
import com.selravik.app.shoppingcar.vo.CartGroupItemVO
import com.selravik.app.shoppingcar.vo.CartItemVO
import com.selravik.app.shoppingcar.vo.RecoItemVO
import com.selravik.common.holder.StaggeredProductHolder
import com.selravik.commonlib.biz.BizUtil
import com.selravik.commonlib.biz.SKU_STATE
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.utils.StringUtils
import com.selravik.commonlib.view.TextViewUtils
import com.selravik.gio.GIOHelper

/**
 * Passing null to the base constructor starts the adapter with no data. Every item must implement
 * MultiItemEntity so that its item type selects one of the layouts registered below.
 */
class ShoppingCarGroupAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {

    /**
     * Only convert reads this flag. Changing it does not rebind rows that are already on screen.
     */
    private var editMode: Boolean = false

    /**
     * Maps item types to layouts: 99 group header, 98 spacer, 0 cart item, 1 gift, 100
     * clear-invalid row, 3 recommendation header, 4 recommendation product. A type with no mapping
     * here has no layout to inflate.
     */
    init {
        addItemType(99, R.layout.item_shoppingcart_group)
        addItemType(98, R.layout.empty)
        addItemType(0, R.layout.item_shopping_car)
        addItemType(1, R.layout.item_shoppingcart_gift)
        addItemType(100, R.layout.item_shoppingcart_clear_invalid)
        addItemType(3, R.layout.item_shopping_cart_reco_header)
        addItemType(
            4,
            R.layout.item_staggered_product
        )
    }

    /**
     * Only stores the flag. Visible rows keep their current look until they are bound again.
     */
    fun setEditMode(value: Boolean) {
        editMode = value
    }

    /**
     * Types 0 and 4 need their own holder classes, and convert casts to them. The layout inflated
     * here must match the one registered for the same type in init. All other types get the base
     * holder.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        return when (viewType) {
            0 -> {
                val itemView = getItemView(R.layout.item_shopping_car, parent)
                ShoppingCartItemVH(itemView)
            }
            4 -> {
                val itemView = getItemView(R.layout.item_staggered_product, parent)
                StaggeredProductHolder(mContext, itemView)
            }

            else -> {
                super.onCreateDefViewHolder(parent, viewType)
            }
        }
    }

    /**
     * Dispatches on the holder's view type, not on the item's class. Each branch casts the item to
     * the class it expects for that type.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {

        when (helper.itemViewType) {
            99 -> {
                item as CartGroupItemVO
                val lp = helper.itemView.layoutParams as ViewGroup.MarginLayoutParams
                // Subtracting headerLayoutCount gives the position among data rows. For example,
                // with one header view, adapter position 1 gives 0, so the first group gets no top
                // margin and later groups get 5dp.
                if (helper.adapterPosition - headerLayoutCount == 0) {
                    lp.topMargin = 0
                } else {
                    lp.topMargin = DpUtil.dpToPx(mContext, 5.0f)
                }
                // Holders are recycled and this row may have been hidden by an earlier bind, so it
                // is made visible again first.
                helper.itemView.visibility = View.VISIBLE
                // Groups that are not promotion groups only get the margin and visibility set
                // above. Their promotion views are left untouched.
                if (ShoppingCartGroupDTO.GROUP_TYPE_PROMO == item.cartGroup.groupType) {

                    val promo = item.cartGroup?.promotion
                    if (promo != null) {
                        helper.setText(R.id.shoppingCarPromoTitle, promo.name)
                        helper.setText(R.id.shoppingCarPromoHints, promo.hints)
                        val promoAction = helper.getView<TextView>(R.id.shoppingCarPromoAction)
                        // The action link appears only when the promotion is not yet met and has a
                        // URL to open. Its click goes to the adapter's child-click listener.
                        if (!promo.isQualified && !(promo.url.isNullOrEmpty())) {
                            promoAction.visibility = View.VISIBLE
                            promoAction.text = "去凑单"
                            helper.addOnClickListener(R.id.shoppingCarPromoAction)
                        } else {
                            promoAction.visibility = View.GONE
                        }

                        //分组信息重新选择按钮
                        val reChooseView: TextView = helper.getView(R.id.tv_rechoose_product)
                        // The reselect button in the group header depends on the group's
                        // isCartItemSelectable flag.
                        if(item.cartGroup.isCartItemSelectable){
                            reChooseView.visibility = View.VISIBLE
                            helper.addOnClickListener(R.id.tv_rechoose_product)
                        }else{
                            reChooseView.visibility = View.GONE
                        }
                    } else {
                        // A promotion group without promotion data hides the whole header row.
                        helper.itemView.visibility = View.GONE
                    }
                }
            }
            1 -> {
                item as CartItemVO
                // Gift rows use the base holder, so their views are looked up again on every bind.
                val giftView = helper.itemView as ViewGroup
                val itemNum: TextView = giftView.findViewById(R.id.shoppingCarItemNumTv)
                val itemTitle: TextView = giftView.findViewById(R.id.shoppingCarItemTitle)
                val itemPrice: TextView = giftView.findViewById(R.id.shoppingCarItemPrice)
                val itemSpecification: TextView =
                    giftView.findViewById(R.id.shoppingCarItemSpecification)
                val itemGiftProductIc: ImageView =
                    giftView.findViewById(R.id.shoppingCarItemProductIv)
                val sku = item.sku
                val options = ImageLoaderOptions.Builder(itemGiftProductIc, sku.imgUrl)
                    .setDimension(3)
                    .build()

                HGImageLoaderManager.load(options)
                val title = sku.spuName

                // The title is a tag span with the gift label, followed by the product name, or by
                // nothing when the name is null.
                itemTitle.text = TextViewUtils.createTagSpan(
                    mContext,
                    "赠品",
                    10,
                    R.drawable.tag_self_bg,
                    R.color.theme_color,
                    true
                )
                    .append(title ?: "")

                itemSpecification.text = StringUtils.join(" ", sku.attrValueNameList)
                // A gift with no settlement price hides the price view entirely (GONE). Normal
                // cart items use INVISIBLE instead.
                val price = sku.settlementPrice
                if (price == null) {
                    itemPrice.visibility = View.GONE
                } else {
                    itemPrice.visibility = View.VISIBLE
                    itemPrice.text = MoneyUtil.formatPrice(price)
                }

                // Shows the quantity with an x prefix, for example x2.
                itemNum.text = "x${sku.quantity}"
            }

            // The recommendation header is static and needs no binding.
            3 -> {
            }
            4 -> {
                // The type check guards the cast. A recommendation with a null spu is skipped, so
                // it gets neither binding nor a tracking tag.
                if (helper is StaggeredProductHolder) {
                    item as RecoItemVO
                    item.spu?.let {
                        helper.bindItem(it)
                        helper.itemView.setTag(
                            R.id.go_track_key,
                            GIOHelper.buildPageParams(
                                "购物车",
                                "购物车",
                                "为你推荐",
                                "为你推荐"
                            )
                        )
                    }
                }
            }
            // This row only registers its clear button. The click is handled by the adapter's
            // child-click listener.
            100 -> {
                helper.addOnClickListener(R.id.tvClearInvalid)
            }
            98 -> {
                // Zero height at the first data position, so the list does not start with a gap.
                // Anywhere else it is a 5dp gap.
                if (helper.adapterPosition - headerLayoutCount == 0) {
                    helper.itemView.layoutParams.height = 0
                } else {
                    val height = DpUtil.dpToPx(mContext, 5.0F)
                    helper.itemView.layoutParams.height = height
                }

            }

            0 -> {
                item as CartItemVO
                val sku = item.sku
                // A null stock is treated as 0 when the SKU state is worked out.
                var stock = 0L
                if (sku.stock != null) {
                    stock = sku.stock.toLong()
                }

                val state = sku.state

                // The state returned here drives the styling, the status label, the limit message,
                // the checkbox and the quantity controls below.
                val skuState = BizUtil.getSkuState(state, stock)
                // This cast is safe only because onCreateDefViewHolder creates ShoppingCartItemVH
                // for type 0.
                val shoppingCarItemViewHolder = helper as ShoppingCartItemVH
                val productStatus =
                    shoppingCarItemViewHolder.getView<TextView>(R.id.shoppingCarItemProductStatus)

                val options =
                    ImageLoaderOptions.Builder(shoppingCarItemViewHolder.productImage, sku.imgUrl)
                        .setPlaceholder(R.drawable.placeholder)
                        .setDimension(3)
                        .build()

                HGImageLoaderManager.load(options)
                shoppingCarItemViewHolder.titleText.text = sku.spuName
                shoppingCarItemViewHolder.specificationText.text =
                    StringUtils.join(" ", sku.attrValueNameList)

                val price = sku.settlementPrice
                // INVISIBLE keeps the price's space in the layout, unlike the gift row.
                if (price == null) {
                    shoppingCarItemViewHolder.priceText.visibility = View.INVISIBLE
                } else {
                    shoppingCarItemViewHolder.priceText.visibility = View.VISIBLE
                    shoppingCarItemViewHolder.priceText.text = MoneyUtil.formatPrice(price)
                }
                // The purchase-limit message is shown only for valid SKUs that have a non-empty
                // message.
                if ((sku.limitMsg != null) && sku.limitMsg.isNotEmpty() && SKU_STATE.VALID == skuState) {
                    shoppingCarItemViewHolder.promoDesText.visibility = View.VISIBLE
                    shoppingCarItemViewHolder.promoDesText.text = sku.limitMsg
                } else {
                    shoppingCarItemViewHolder.promoDesText.visibility = View.GONE
                }

                // Only the first tag is displayed, even if the list has several.
                if (sku.tags != null && sku.tags.isNotEmpty()) {
                    shoppingCarItemViewHolder.priceTagText.visibility = View.VISIBLE
                    shoppingCarItemViewHolder.priceTagText.text = sku.tags[0]
                } else {
                    shoppingCarItemViewHolder.priceTagText.visibility = View.GONE
                }

                // ON_SALE, OFF_SALE and PRE_SALE all get the dimmed style and the same status
                // text. Only VALID gets the normal style with no status label.
                when (skuState) {
                    SKU_STATE.VALID -> {
                        applyItemStyle(true, shoppingCarItemViewHolder)
                        productStatus.visibility = View.GONE
                    }
                    SKU_STATE.ON_SALE -> {
                        applyItemStyle(false, shoppingCarItemViewHolder)
                        productStatus.visibility = View.VISIBLE
                        productStatus.text = "商品已失效"
                    }
                    SKU_STATE.OFF_SALE -> {
                        applyItemStyle(false, shoppingCarItemViewHolder)
                        productStatus.visibility = View.VISIBLE
                        productStatus.text = "商品已失效"
                    }
                    SKU_STATE.PRE_SALE -> {
                        applyItemStyle(false, shoppingCarItemViewHolder)
                        productStatus.visibility = View.VISIBLE
                        productStatus.text = "商品已失效"
                    }
                }
                // In edit mode every item, including an unavailable one, gets an enabled checkbox
                // bound to isChecked, and the quantity controls are hidden.
                if (editMode) {
                    shoppingCarItemViewHolder.checkBox.setVisible(true)
                    shoppingCarItemViewHolder.invalidText.setVisible(false)
                    shoppingCarItemViewHolder.checkBox.isChecked = item.isChecked
                    shoppingCarItemViewHolder.checkBox.isEnabled = true
                    shoppingCarItemViewHolder.numGroup.visibility = View.GONE
                } else {
                    // Outside edit mode the checkbox is shown only for valid SKUs. The invalid
                    // label takes its place when it is not shown. isShown also depends on the
                    // checkbox's ancestors being visible.
                    shoppingCarItemViewHolder.checkBox.setVisible(skuState == SKU_STATE.VALID)
                    shoppingCarItemViewHolder.invalidText.setVisible(shoppingCarItemViewHolder.checkBox.isShown.not() && skuState != SKU_STATE.VALID)
                    // Normal mode binds the checkbox to isSelected, which is a separate flag from
                    // the isChecked used in edit mode.
                    shoppingCarItemViewHolder.checkBox.isChecked = item.isSelected
                    if (SKU_STATE.VALID == skuState) {
                        shoppingCarItemViewHolder.numGroup.visibility = View.VISIBLE
                    } else {
                        shoppingCarItemViewHolder.numGroup.visibility = View.GONE
                    }
                    //数量为1不可以减
                    val quantity = sku.quantity
                    // A quantity of 1 disables decrementing. For any other quantity, the decrement
                    // button is re-enabled only for valid SKUs.
                    if (quantity != null && quantity == 1L) {
                        shoppingCarItemViewHolder.subIcon.isEnabled = false
                        shoppingCarItemViewHolder.subIcon.isClickable = false
                    } else {
                        if (skuState == SKU_STATE.VALID) {
                            shoppingCarItemViewHolder.subIcon.isEnabled = true
                            shoppingCarItemViewHolder.subIcon.isClickable = true
                        }
                    }
                }

                // A null quantity shows an empty field.
                val activitySkuNum = sku.quantity?.toLong()?.toString() ?: ""
                shoppingCarItemViewHolder.numText.text = activitySkuNum


                //商品信息重新选择按钮
                val reChooseView: TextView = helper.getView(R.id.tv_rechoose_promo)
                // The reselect option appears only when the SKU has at least two promotions to
                // choose between.
                if(sku.promotions != null && sku.promotions!!.size > 1){//促销活动大于1才展示重新选择活动按钮
                    reChooseView.visibility = View.VISIBLE
                    helper.addOnClickListener(R.id.tv_rechoose_promo)
                }else{
                    reChooseView.visibility = View.GONE
                }
            }

            else -> {
            }

        }

    }

    /**
     * Header, footer and other fixed rows, and every type except 4, span all columns.
     * Recommendation products (type 4) take a single column of the staggered grid.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        val type = holder.itemViewType
        if (isFixedViewType(type)) {
            setFullSpan(holder)
        } else {
            when (type) {
                4 -> {
                }
                else -> setFullSpan(holder)
            }
        }
    }

    /**
     * When yes is true, the row gets full opacity and the normal text colours. When it is false,
     * the image and price tag drop to 0.3 alpha and the text switches to lighter colours. Every
     * call sets all of these properties, so a recycled row never keeps the previous row's style.
     */
    private fun applyItemStyle(
        yes: Boolean,
        shoppingCarItemViewHolder: ShoppingCartItemVH
    ) {
        if (yes) {
            shoppingCarItemViewHolder.productImage.alpha = 1.0f
            shoppingCarItemViewHolder.priceTagText.alpha = 1.0f
            shoppingCarItemViewHolder.titleText.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.color_333333
                )
            )
            shoppingCarItemViewHolder.specificationText.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.color_888888
                )
            )
            shoppingCarItemViewHolder.priceText.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.colorMemberPrice
                )
            )
        } else {
            shoppingCarItemViewHolder.productImage.alpha = 0.3f
            shoppingCarItemViewHolder.priceTagText.alpha = 0.3f
            shoppingCarItemViewHolder.titleText.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.colorbbbbbb
                )
            )
            shoppingCarItemViewHolder.specificationText.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.color_cccccc
                )
            )
            shoppingCarItemViewHolder.priceText.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.colorbbbbbb
                )
            )
        }
    }

    /**
     * Caches the cart item's child views once, when the holder is created, so convert can use them
     * without repeated lookups.
     */
    class ShoppingCartItemVH(view: View) : BaseViewHolder(view) {

        val productImage: ImageView = view.findViewById(R.id.shoppingCarItemProductIv)
        val checkBox: CheckBox = view.findViewById(R.id.shoppingCarItemCb)        //选择框
        val invalidText: TextView = view.findViewById(R.id.shoppingCarItemInvalid)        //已失效

        val numText: TextView = view.findViewById(R.id.shoppingCarItemNumTv)        //数量
        val addIcon: View = view.findViewById(R.id.shoppingCarItemAddIv)
        val subIcon: View = view.findViewById(R.id.shoppingCarItemSubIv)
        val titleText: TextView = view.findViewById(R.id.shoppingCarItemTitle)
        val priceText: TextView = view.findViewById(R.id.shoppingCarItemPrice)        //价格
        val specificationText: TextView = view.findViewById(R.id.shoppingCarItemSpecification)     //规格
        val numGroup: View = view.findViewById(R.id.itemNumGroup)
        val promoDesText: TextView = view.findViewById(R.id.shoppingCarItemPromoDes)    //限购
        val priceTagText: TextView = view.findViewById(R.id.shoppingCarItemPriceTag)     //v数

        /**
         * Registers the add, subtract, quantity and checkbox ids once per holder, so taps on them
         * reach the adapter's child-click listener on every later bind.
         */
        init {
            addOnClickListener(R.id.shoppingCarItemAddIv)
            addOnClickListener(R.id.shoppingCarItemSubIv)
            addOnClickListener(R.id.shoppingCarItemNumTv)
            addOnClickListener(R.id.shoppingCarItemCb)
        }
    }
}
