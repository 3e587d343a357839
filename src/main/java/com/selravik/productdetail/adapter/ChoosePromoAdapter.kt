/*
 * Lists promotion groups together with their gifts: type 0 rows are PromoGroupVO headers and type
 * 1 rows are PromoSkuVO gift items. showCheckBox switches between a selection mode, which shows a
 * check box, and a browsing mode, which may show a jump link. convert does the full bind, while
 * convertPayloads refreshes only a header's check box, for updates sent with a payload. Check box
 * and link taps are registered as child clicks for the adapter's listener, and a gift row opens
 * its product itself.
 */
package com.selravik.productdetail.adapter

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.selravik.productdetail.dto.response.PromoGroupVO
import com.selravik.productdetail.dto.response.PromoSkuVO

class ChoosePromoAdapter(
    val showCheckBox: Boolean = false
) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {

    /**
     * These numbers must match the itemType returned by the entities; convert switches on the same
     * 0 and 1.
     */
    init {
        addItemType(0, R.layout.item_choose_promo_header)
        addItemType(1, R.layout.item_choose_promo_gift)
    }

    override fun convertPayloads(
        helper: BaseViewHolder, item: MultiItemEntity, payloads: MutableList<Any>
    ) {
        // A payload update on a gift row leaves it unchanged.
        if (payloads.isNotEmpty() && item is PromoGroupVO) {
            val promoCb = helper.getView<CheckBox>(R.id.promoCb)
            // shows or hides the check box
            promoCb.setVisible(showCheckBox)
            // A null promoVO leaves the box unchecked.
            promoCb.isChecked = item.promoVO?.isSelected ?: false
        }
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (item.itemType) {
            0 -> {
                val data = item as PromoGroupVO
                val promoVO = data.promoVO
                val promoGo = helper.getView<TextView>(R.id.promoGo)
                // The link is shown only in non-selection mode and only when jumpUrl is non-null
                // and non-empty. Its click is registered only then.
                if (showCheckBox.not() &&  promoVO?.jumpUrl?.isEmpty()?.not() == true) {
                    promoGo.setVisible(true)
                    // Child click registration is paired with visibility, so a hidden link never
                    // produces a click.
                    helper.addOnClickListener(R.id.promoGo)
                } else {
                    promoGo.setVisible(false)
                }
                val promoCb = helper.getView<CheckBox>(R.id.promoCb)
                // Same check box logic as the payload path, so a full bind and a partial bind
                // leave the box in the same state.
                promoCb.setVisible(showCheckBox)
                promoCb.isChecked = data.promoVO?.isSelected ?: false
                // Registered in both modes, including when the check box is hidden.
                helper.addOnClickListener(R.id.promoCb)
                helper.setText(R.id.promoTag, promoVO?.promoTag)
                helper.setText(R.id.promoName, promoVO?.promoName)
            }
            1 -> {
                val data = item as PromoSkuVO
                // click listener on the whole item, default interval
                helper.itemView.clickWithTrigger {
                    // Throws if spuId is null, but only when the item is tapped.
                    ActivityLauncher.openProductDetail(mContext, data.spuId!!)
                }
                // A null icon is passed as an empty URL instead of null.
                val options = ImageLoaderOptions
                    .Builder(
                        helper.getView<ImageView>(R.id.giftIcon), data.icon ?: ""
                    )
                    .setDimension(3).build()
                HGImageLoaderManager.load(options)

                helper.setText(R.id.giftTitle, data.title)
                helper.setText(R.id.giftSpecification, data.specification)
                // The count is shown with an x prefix, for example count 2 shows "x2".
                helper.setText(R.id.giftCount, "x${data.count}")
            }
        }
    }
}
