/*
 * Shows rows of sku choices, each with an image, title, space-joined attribute text and a checkbox
 * that mirrors the item's selected flag. A full bind sets all of these fields. A bind that carries
 * payloads touches only the checkbox, so toggling selection does not reload the image.
 */
package com.selravik.app.shoppingcar.adapter

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.app.shoppingcar.vo.ReChooseItemVO
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.StringUtils

class ReChooseSkuAdapter : BaseQuickAdapter<ReChooseItemVO,
        BaseViewHolder>(R.layout.item_rechoose_sku) {
    override fun convert(helper: BaseViewHolder, item: ReChooseItemVO) {
        // productImage
        val productImage = helper.getView<ImageView>(R.id.shoppingCarItemProductIv)
        // A missing sku passes an empty string as the image URL rather than null. The placeholder
        // is set either way.
        HGImageLoaderManager.load(ImageLoaderOptions.Builder(productImage,
                                                             item.sku?.imgUrl ?: "")
                                          .setPlaceholder(
                                                  R.drawable.placeholder).setDimension(3).build())
        // 标题
        val titleView = helper.getView<TextView>(R.id.shoppingCarItemTitle)
        // A null sku sets the title text to null.
        titleView.text = item.sku?.spuName
        // specView
        val specView = helper.getView<TextView>(R.id.shoppingCarItemSpecification)
        // The attribute names are joined with a space. The list is null when the sku is missing.
        specView.text = StringUtils.join(" ", item.sku?.attrValueNameList)
        // checkbox
        val cbox = helper.getView<CheckBox>(R.id.shoppingCarItemCb)
        // 选中
        cbox.isChecked = item.selected
    }

    /**
     * When the list is not empty, only the checkbox is synced to item.selected, and the image and
     * texts keep their earlier values. An empty payload list changes nothing here.
     */
    override fun convertPayloads(helper: BaseViewHolder, item: ReChooseItemVO, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            val cbox = helper.getView<CheckBox>(R.id.shoppingCarItemCb)
            cbox.isChecked = item.selected
        }
    }
}
