/*
 * Renders one discount-detail row per MemberReduceInfo: an icon, the discount name, and the
 * reduced amount formatted through MoneyUtil.formatAmount rather than formatPrice.
 */
package com.selravik.vip.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.vip.bean.MemberReduceInfo

/** 优惠明细 **/
class ReduceInfoAdapter : BaseQuickAdapter<MemberReduceInfo, BaseViewHolder>(R.layout.item_save_detail) {
    override fun convert(helper: BaseViewHolder, item: MemberReduceInfo) {
        val iv = helper.getView<ImageView>(R.id.iv_save_icon)
        // A null imgUrl is passed as an empty string, and no placeholder is configured for this
        // icon.
        HGImageLoaderManager.load(ImageLoaderOptions.Builder(iv, item.imgUrl?:"").build())

        val saveItem = helper.getView<TextView>(R.id.tv_save_item)
        saveItem.text = item.reduceName

        val tvAmount = helper.getView<TextView>(R.id.tv_save_amount)
        tvAmount.text = MoneyUtil.formatAmount(item.reducedAmount)
    }
}
