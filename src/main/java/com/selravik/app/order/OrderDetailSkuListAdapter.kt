/*
 * Binds each SKU of an order into a product row: image, name with an optional gift tag, spec,
 * price, quantity and action buttons. Which after-sale control shows depends on the SKU's
 * after-sale status. Clicks on the after-sale button, the after-sale text and the add button all
 * go through the adapter's child click listener, so the host screen decides what they do.
 */
package com.selravik.app.order

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.app.comm.dto.response.Sku
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.utils.StringUtils
import com.selravik.commonlib.view.TextViewUtils

/**
 * des 我的订单 - 订单详情 - 商品列表
 */
class OrderDetailSkuListAdapter : BaseQuickAdapter<Sku,BaseViewHolder>(R.layout.item_order_detail_product_list){

    override fun convert(helper: BaseViewHolder, item: Sku?) {
        val orderDetailTags = helper.getView<TextView>(R.id.orderDetailTags)
        // A null item returns before any view is set, so a recycled row keeps its old content.
        if(item==null){
            return
        }
        // With no image URL no load is started and the icon view is left untouched.
        item.imgUrl?.let {
            val orderDetailIcon = helper.getView<View>(R.id.orderDetailIcon)
            val imageOption = ImageLoaderOptions.Builder(orderDetailIcon, it)
                    .build()
            HGImageLoaderManager.load(imageOption)
        }

        // 如果赠品标签为空取默认的赠品标签
        val tag = if (item.tags !=null && item.tags?.isNotEmpty()!!)item.tags?.get(0)  else mContext.resources.getString(R.string.giveaway_tag)

        val free = item.freebie ?: false
        val spu = item.spuName ?:""
        // Only freebies get the tag span put before the SPU name. The inner fallback covers a
        // first tag element that is itself null.
        if(free){
            val builder = TextViewUtils.createTagSpan(mContext, tag?: mContext.resources.getString(R.string.giveaway_tag), 10, R.drawable.tag_self_bg, R.color.theme_color, true)
            orderDetailTags?.text = builder.append(spu)
        } else {
            orderDetailTags?.text = spu
        }

        helper.setText(R.id.orderDetailSpecification, StringUtils.join("/",item.attrValueList))
        helper.setText(R.id.orderDetailMoney, MoneyUtil.formatPrice(item.settlementPrice))
        // A quantity of 2 shows as ×2.
        helper.setText(R.id.orderDetailCount, "×${item.quantity}")
        val btnAfterSaleBt = helper.getView<TextView>(R.id.orderDetailAfterSaleBt)
        val afterSaleDec = helper.getView<TextView>(R.id.orderDetailAfterSaleDec)

        helper.addOnClickListener(R.id.orderDetailAfterSaleBt)
        helper.addOnClickListener(R.id.orderDetailAfterSaleDec)

        val orderDetailAddBtn = helper.getView<TextView>(R.id.orderDetailAddBtn)
        // Only the GOODS type shows the add button.
        if (item.skuType == "GOODS"){
            orderDetailAddBtn.visibility = View.VISIBLE
        }else{
            orderDetailAddBtn.visibility = View.GONE
        }
        helper.addOnClickListener(R.id.orderDetailAddBtn)

        if (item.afterSale != null) {
            // Any other status, including null, matches no branch and leaves both views as the
            // recycled row had them.
            when (item.afterSale?.afterSaleStatus) {
                "CAN_APPLY","EXPIRED" -> {
                    btnAfterSaleBt.visibility = View.VISIBLE
                    afterSaleDec.visibility = View.GONE
                    btnAfterSaleBt.text = "申请售后"
                }
                "CANNOT_APPLY" -> {
                    btnAfterSaleBt.visibility = View.GONE
                    afterSaleDec.visibility = View.GONE
                }
                "APPLYING" -> {
                    btnAfterSaleBt.visibility = View.GONE
                    afterSaleDec.visibility = View.VISIBLE
                    // After-completion applications read as 售后处理中, and every other type reads as
                    // 退款中.
                    if ("AFTER_ORDER_COMPLETE" == item.afterSale?.afterSaleType) {
                        afterSaleDec.text = "售后处理中"
                    } else {
                        afterSaleDec.text = "退款中"
                    }
                }
                "APPLIED" -> {
                    btnAfterSaleBt.visibility = View.GONE
                    afterSaleDec.visibility = View.VISIBLE
                    afterSaleDec.text = "退款成功"
                }
            }
        }else{
            // Without after-sale data both the button and afterSaleDec are hidden.
            btnAfterSaleBt.visibility = View.GONE
            afterSaleDec.visibility = View.GONE
        }
    }
}
