/*
 * Binds one flash-sale product record to a recycled list row: name, a badge chosen by seckillType,
 * the product image loaded into the back layer of a two-layer image view, an action button styled
 * by buttonState, a progress bar with a hot-sale icon, and two formatted price strings. Each
 * branch of both `when` blocks sets every view that block controls. Without that, a reused row
 * would keep the badge, button or overlay state of whatever item it last showed.
 */
package com.selravik.seckill.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.app.comm.view.TwoLayerImageView
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.seckill.dto.SecKillProductDTO
import com.selravik.seckill.widget.KillProgressView

/**
 * 商品列表适配器
 */
class SecKillAdapter : BaseQuickAdapter<SecKillProductDTO, BaseViewHolder>(R.layout.item_sec_kill_product) {

    /**
     * BaseQuickAdapter calls this for each row it binds. A null record returns before any view is
     * touched, so the row keeps its previous content.
     */
    public override fun convert(holder: BaseViewHolder, dto: SecKillProductDTO?) {
        if (dto == null) {
            return
        }
        // Every later lookup goes through itemView with a fresh findViewById; no view references
        // are cached between calls.
        val itemView: View = holder.itemView
        itemView.findViewById<TextView>(R.id.tv_product_name).text = dto.spuName
        // Only 0 and 1 show the badge, each with its own drawable; any other value, such as 2 or a
        // negative number, hides it.
        when (dto.seckillType) {
            0 -> {
                itemView.findViewById<ImageView>(R.id.iv_vip_kill).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.iv_vip_kill).setImageResource(R.drawable.ic_vip_year_kill)
            }
            1 -> {
                itemView.findViewById<ImageView>(R.id.iv_vip_kill).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.iv_vip_kill).setImageResource(R.drawable.ic_vip_kill)
            }
            else -> {
                itemView.findViewById<ImageView>(R.id.iv_vip_kill).visibility = View.GONE
            }
        }
        // The image goes into backgroundIV, while the foreground layer of the same view is toggled
        // later by buttonState.
        val twoLayerImageView = holder.getView<TwoLayerImageView>(R.id.iv_product_icon)
        val foreCoverView: ImageView = twoLayerImageView.backgroundIV
        // Loading is handed to HGImageLoaderManager with the placeholder set below; this method
        // does not wait for the image.
        val builder = ImageLoaderOptions.Builder(foreCoverView, if (dto.mainImgUrl == null) "" else dto.mainImgUrl)
        builder.setDimension(4)
        builder.setPlaceholder(R.drawable.placeholder)
        val options = builder.build()
        HGImageLoaderManager.load(options)
        // Values outside 1 to 4 clear the button text and background and hide overlay and progress.
        when (dto.buttonState) {
            // States 1 and 4 hide the image foreground and 2 and 3 show it; the progress bar is
            // shown for 1 to 3 and hidden for 4.
            1 -> {
                itemView.findViewById<TextView>(R.id.tv_to_kill).text = "\u53bb\u62a2\u8d2d"
                itemView.findViewById<TextView>(R.id.tv_to_kill).setBackgroundResource(R.drawable.shape_red_gradient)
                twoLayerImageView.setForegroundVisibility(false)
                itemView.findViewById<KillProgressView>(R.id.progress_kill).setVisible(true)
            }
            2 -> {
                itemView.findViewById<TextView>(R.id.tv_to_kill).text = "\u53bb\u770b\u770b "
                itemView.findViewById<TextView>(R.id.tv_to_kill).setBackgroundResource(R.drawable.shape_yellow_18dp)
                twoLayerImageView.setForegroundVisibility(true)
                itemView.findViewById<KillProgressView>(R.id.progress_kill).setVisible(true)
            }
            3 -> {
                itemView.findViewById<TextView>(R.id.tv_to_kill).text = "\u5df2\u552e\u7f44"
                itemView.findViewById<TextView>(R.id.tv_to_kill).setBackgroundResource(R.drawable.shape_gray_18dp)
                twoLayerImageView.setForegroundVisibility(true)
                itemView.findViewById<KillProgressView>(R.id.progress_kill).setVisible(true)
            }
            4 -> {
                itemView.findViewById<TextView>(R.id.tv_to_kill).text = "\u5373\u5c06\u5f00\u59cb"
                itemView.findViewById<TextView>(R.id.tv_to_kill).setBackgroundResource(R.drawable.shape_yellow_18dp)
                twoLayerImageView.setForegroundVisibility(false)
                itemView.findViewById<KillProgressView>(R.id.progress_kill).setVisible(false)
            }
            else -> {
                itemView.findViewById<TextView>(R.id.tv_to_kill).text = ""
                itemView.findViewById<TextView>(R.id.tv_to_kill).setBackgroundResource(0)
                twoLayerImageView.setForegroundVisibility(false)
                itemView.findViewById<KillProgressView>(R.id.progress_kill).setVisible(false)
            }
        }
        // Progress is set even when the bar was just hidden, so the stored value follows the
        // record in every state.
        itemView.findViewById<KillProgressView>(R.id.progress_kill).setProgress(dto.progress)
        // The hot icon shows only for 85 to 99, whatever the button state: 85 shows it, while 84
        // and 100 hide it.
        itemView.findViewById<ImageView>(R.id.iv_sale_hot).visibility =
            if (85 <= dto.progress && dto.progress < 100) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.tv_kill_progress).text = dto.progressText
        val promoPriceView = itemView.findViewById<TextView>(R.id.tv_kill_price)
        // The promo price text is built from promoPrice before the size span is applied to it.
        val promoPriceString = MoneyUtil.convertFen2YuanString(dto.promoPrice)
        val promoPriceText = SpannableString(promoPriceString)
        // Only the first character is drawn at 12dp. An empty
        // string would make this span throw.
        promoPriceText.setSpan(AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        promoPriceView.text = promoPriceText
        val originalPriceView = itemView.findViewById<TextView>(R.id.tv_original_price)
        val priceString = MoneyUtil.convertFen2YuanString(dto.price)
        val originalPriceText = SpannableString(priceString)
        // The strikethrough runs over the whole formatted original price, from index 0 to its full
        // length.
        originalPriceText.setSpan(StrikethroughSpan(), 0, priceString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        originalPriceView.text = originalPriceText
    }
}
