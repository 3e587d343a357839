/*
 * Renders one gift pack per row: token label, label, a validity range built from two millisecond
 * timestamps, and a look that depends on the pack's state. convert fills the fields that every
 * state shares, then updateStateViews sets colors, button and footer visibility, and the image.
 * The used state loads the SKU image through the shared loader. The available and expired states
 * use loadImageWithAlpha, which calls Glide directly. The action button is a child click target.
 */
package com.selravik.app.family.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.user.ui.api.dto.GiftPackResponseDTO
import java.text.SimpleDateFormat
import java.util.Date

class GiftPackListAdapter : BaseQuickAdapter<GiftPackResponseDTO, BaseViewHolder>(R.layout.item_gift_pack) {

    /**
     * State codes matched against item.state: 1 is used, 2 is available, 3 is expired. The first
     * two are the reverse of the coupon list's codes.
     */
    private val usedState = 1L
    private val availableState = 2L
    private val expiredState = 3L

    override fun convert(helper: BaseViewHolder, item: GiftPackResponseDTO?) {
        val giftPackIv = helper.getView<ImageView>(R.id.giftPackIv)
        val giftType = helper.getView<TextView>(R.id.giftType)
        val giftMoney = helper.getView<TextView>(R.id.giftMoney)
        val giftTime = helper.getView<TextView>(R.id.giftTime)
        val giftPackBt = helper.getView<TextView>(R.id.giftPackBt)
        val giftPackUsedDescFl = helper.getView<FrameLayout>(R.id.giftPackUsedDescFl)
        val giftPackUsedDesc = helper.getView<TextView>(R.id.giftPackUsedDesc)

        // These safe calls do not protect the next statement, whose assertion throws on a null
        // item.
        giftMoney.text = item?.tokenLabel
        giftType.text = item?.label

        // Both ends are converted with toLong and read as milliseconds since the epoch. They are
        // then formatted in the device's default time zone as year.month.day and joined by a dash.
        val beginTime = StringBuilder().append(SimpleDateFormat("yyyy.MM.dd").format(Date(item!!.beginDate.toLong())))
                .append("-")
                .append(SimpleDateFormat("yyyy.MM.dd").format(Date(item.endDate.toLong())))
        giftTime.text = beginTime.toString()

        // 设置状态相关的视图
        updateStateViews(item, giftPackIv, giftType, giftMoney, giftPackBt, giftPackUsedDescFl, giftPackUsedDesc)

        helper.addOnClickListener(R.id.giftPackBt)
    }

    private fun updateStateViews(item: GiftPackResponseDTO, giftPackIv: ImageView, giftType: TextView, giftMoney: TextView, giftPackBt: TextView, giftPackUsedDescFl: FrameLayout, giftPackUsedDesc: TextView) {

        // A state outside 1 to 3 leaves colors, button, footer and image as the reused view last
        // had them.
        when (item.state) {
            usedState -> {
                //已使用
                giftType.setTextColor(ContextCompat.getColor(mContext, R.color.color_cccccc))
                giftMoney.setTextColor(ContextCompat.getColor(mContext, R.color.color_cccccc))

                giftPackBt.visibility = View.GONE
                giftPackUsedDescFl.visibility = View.VISIBLE
                // Appending an empty string shows a null useName as the text "null".
                giftPackUsedDesc.text = item.useName + ""

                val uri = item.skuImage
                // The used state shows the SKU image instead of the default image and does not
                // touch alpha.
                ImageLoaderOptions.Builder(giftPackIv, uri)
                        .setDimension(6)
                        .setPlaceholder(R.drawable.placeholder)
                        .build().also {
                            HGImageLoaderManager.load(it)
                        }

            }
            availableState -> {
                //可用
                giftType.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                giftMoney.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color))

                giftPackBt.visibility = View.VISIBLE
                giftPackUsedDescFl.visibility = View.GONE

                loadImageWithAlpha(item, giftPackIv, false)

            }
            expiredState -> {
                //已过期
                giftType.setTextColor(ContextCompat.getColor(mContext, R.color.color_cccccc))
                giftMoney.setTextColor(ContextCompat.getColor(mContext, R.color.color_cccccc))
                giftPackBt.visibility = View.GONE
                giftPackUsedDescFl.visibility = View.VISIBLE
                // Expired packs keep the footer but clear its text, so no previous user name
                // remains.
                giftPackUsedDesc.text = ""

                loadImageWithAlpha(item, giftPackIv, true)

            }
        }
    }

    /**
     * Loads defaultImgUrl, or an empty string when it is null, with the packet icon as
     * placeholder. It then sets alpha to 0.5 when dimmed, which applies to expired packs, and to 1
     * otherwise, which also restores full opacity on a reused view.
     */
    private fun loadImageWithAlpha(item: GiftPackResponseDTO, giftPackIv: ImageView, dimmed: Boolean) {
        Glide.with(mContext)
                .load(item.defaultImgUrl?:"")
                .placeholder(R.drawable.ic_packet)
                .into(giftPackIv)
        // 设置图片透明度
        giftPackIv.alpha = if (dimmed) 0.5f else 1f
    }
}
