/*
 * Renders each after-sale record as a card with a service id header, a status area and a bottom
 * button row that appears only for some status codes. The body is either a detail block for a
 * single SKU or a horizontal thumbnail strip for several, and a footer amount closes the card.
 * AfterSaleStatusHold looks up every view once when the holder is created. It also registers the
 * bottom button for child clicks, so taps on it reach the adapter's child-click listener rather
 * than the item click.
 */
package com.selravik.sale.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.app.order.OrderStatusSkuListAdapter
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.StringUtils
import com.selravik.commonlib.view.PriceUtils
import com.selravik.sale.bean.AfterSaleDetailBean

/**
 * @description:售后列表Adapter
 */
class AfterSaleListAdapter : BaseQuickAdapter<AfterSaleDetailBean, AfterSaleListAdapter.AfterSaleStatusHold>(
    R.layout.item_after_sale) {
    /**
     * A null record throws at the first line. Holders are recycled, so every status branch sets
     * both statusTv and the bottom layout's visibility, and no row keeps another row's state.
     */
    override fun convert(holder: AfterSaleStatusHold, data: AfterSaleDetailBean?) {
        holder.orderNoTv!!.text = StringBuilder("")
            .append(data!!.serviceId)
            .toString()
        // Status values 1, 2 and 6 show the bottom layout and clear its button text. The values 0,
        // 3, 7, 8 and any other value hide it. For example, status 6 makes it VISIBLE.
        when(data.status){
            0 -> {
                holder.statusTv!!.text = ""
                holder.bottomLayout!!.visibility = View.GONE
            }
            1 -> {
                holder.statusTv!!.text = ""
                holder.bottomNormalTv!!.text = ""
                holder.bottomLayout!!.visibility = View.VISIBLE
            }
            2 -> {
                holder.statusTv!!.text = ""
                holder.bottomLayout!!.visibility = View.VISIBLE
                holder.bottomNormalTv!!.text = ""

            }
            3 -> {
                holder.statusTv!!.text = ""
                holder.bottomLayout!!.visibility = View.GONE
            }
            6 -> {
                holder.statusTv!!.text = ""
                holder.bottomLayout!!.visibility = View.VISIBLE
                holder.bottomNormalTv!!.text = ""

            }
            7 -> {
                holder.statusTv!!.text = ""
                holder.bottomLayout!!.visibility = View.GONE
            }
            8 -> {
                holder.statusTv!!.text = ""
                holder.bottomLayout!!.visibility = View.GONE
            }
            else -> {
                holder.statusTv!!.text = ""
                holder.bottomLayout!!.visibility = View.GONE
            }
        }
        // Only exactly one SKU uses the detail block. An empty list falls into the else branch and
        // shows the strip with "0" and no pictures.
        if (data.skuList.size == 1){
            val bean = data.skuList[0]
            // Both containers are toggled on every bind because a recycled holder may have shown
            // the other layout.
            holder.llContainer!!.visibility = View.VISIBLE
            holder.rvLayout!!.visibility = View.GONE
            // The first SKU's image URL must be non-null here or this throws. The multi-item
            // branch accepts null URLs instead.
            val options = ImageLoaderOptions.Builder(holder.icon!!, bean.imgUrl!!).build()
            HGImageLoaderManager.load(options)
            holder.titleTv!!.text = bean.spuName
            // The SKU's attribute values go to StringUtils.join with "/" as the separator.
            holder.specificationTv!!.text = StringUtils.join("/", bean.attrValueList)
            PriceUtils.setPriceDecimalScale(holder.moneyTv, bean.skuId, PRICE_SIZE)
            holder.countTv!!.text = "×" + bean.spuType
        } else {
            holder.llContainer!!.visibility = View.GONE
            holder.rvLayout!!.visibility = View.VISIBLE
            var count = 0
            data.skuList.forEach {
                count += it.spuType
            }
            holder.rvMoreTv!!.text = "$count"

            // A new thumbnail adapter and horizontal layout manager are set on each bind,
            // replacing whatever the recycled RecyclerView held.
            holder.rv!!.apply {
                val smallPicAdapter = OrderStatusSkuListAdapter()
                adapter = smallPicAdapter
                layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                // The picture list keeps skuList order and passes null URLs through unchanged to
                // OrderStatusSkuListAdapter.
                val picList = ArrayList<String?>(data.skuList.size)
                data.skuList.forEach {
                    picList.add(it.imgUrl)
                }
                smallPicAdapter.setNewData(picList)
            }
        }
        PriceUtils.setPriceAppended(holder.totalMoneyTv, "", data.createTime, PRICE_SIZE_L, PRICE_SIZE_L)
    }


    /**
     * Each field is looked up once per holder. The lookups are platform-typed, so the `!!` uses in
     * convert throw if the inflated layout lacks one of these ids.
     */
    class AfterSaleStatusHold(view: View) : BaseViewHolder(view) {
        val orderNoTv = view.findViewById<TextView>(R.id.serviceStatusItemOrderNo)
        val statusTv  = view.findViewById<TextView>(R.id.serviceStatusItemStatus)
        val llContainer = view.findViewById<ViewGroup>(R.id.serviceStatusItemLl)
        val icon = view.findViewById<ImageView>(R.id.serviceStatusItemIcon)
        val titleTv = view.findViewById<TextView>(R.id.serviceStatusItemTitle)
        val specificationTv = view.findViewById<TextView>(R.id.serviceStatusItemSpecification)
        val moneyTv = view.findViewById<TextView>(R.id.serviceStatusItemMoney)
        val countTv = view.findViewById<TextView>(R.id.serviceStatusItemCount)
        val rvLayout = view.findViewById<LinearLayout>(R.id.serviceStatusItemRvLl)
        val rv = view.findViewById<RecyclerView>(R.id.serviceStatusItemRv)
        val rvMoreTv = view.findViewById<TextView>(R.id.serviceStatusItemRvMoreTv)
        val totalMoneyTv = view.findViewById<TextView>(R.id.serviceStatusItemTotalMoney)
        val bottomLayout = view.findViewById<ViewGroup>(R.id.serviceStatusBottom)
        val bottomNormalTv = view.findViewById<TextView>(R.id.serviceStatusItemBottomNormal)
        /**
         * Because this button is registered as a child view, its taps go to the adapter's
         * item-child-click listener with this row's position.
         */
        init {
            addOnClickListener(R.id.serviceStatusItemBottomNormal)
        }
    }

    /**
     * These are the size factors handed to PriceUtils. PRICE_SIZE goes to the single-SKU price,
     * and PRICE_SIZE_L goes to both size arguments of the footer amount.
     */
    companion object {
        private const val PRICE_SIZE = 0.6f
        private const val PRICE_SIZE_L = 0.75f
    }
}
