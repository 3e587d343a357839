/*
 * Binds one SpuDTO into the views of a banner holder for the home promotion slot. initView must
 * run first, because it looks up the views that updateUI writes into. updateUI may first move the
 * pending promo style into the active one, which changes the SpuDTO object itself. It then picks a
 * price layout from spuStyle.style, falling back to updatePrices, and loads the image. Last, it
 * sets the image foreground from sale start and stock, and shows the sale count.
 */
package com.selravik.home.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.TextView
import com.bigkoo.convenientbanner.holder.Holder
import com.selravik.app.R
import com.selravik.app.comm.view.TwoLayerImageView
import com.selravik.common.SpuDTO
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.MoneyUtil

/**
 * 首页的营销位显示
 */
class HomePromotionAdapter(itemView: View?) : Holder<SpuDTO>(itemView) {
    /**
     * These fields stay null until initView runs; updateUI uses safe calls on the text views but
     * !! on promotionImageView, so binding throws if promotionIv was not found.
     */
    var promotionImageView: TwoLayerImageView? = null
    var titleView: TextView? = null
    var originPriceView: TextView? = null
    var memberPriceView: TextView? = null
    var memberPriceTagView: TextView? = null
    var saleCountView: TextView? = null

    override fun updateUI(spuDTO: SpuDTO) {
        titleView?.text = spuDTO.spuName
        // 更换活动类型
        if (spuDTO.spuStyle?.style != 3 && spuDTO.preSpuStyle?.style == 3 && spuDTO.preSpuStyle?.promoType == 11) {
            spuDTO.spuStyle = spuDTO.preSpuStyle
            spuDTO.hitPromo = spuDTO.prePromo
            // 清空上一层营销
            spuDTO.prePromo = null
            spuDTO.preSpuStyle = null
        }
        spuDTO.spuStyle?.also {
            // Styles 1 and 2 show the member tag and a two-line non-member price, style 3 shows a
            // struck-through second price, and any other style or a null style goes to
            // updatePrices.
            when (it.style) {
                1, 2 -> {
                    val memberPrice: Long?
                    val noneMemberPrice: Long?
                   when (it.style) {
                       1 -> {
                            memberPrice = it.secondPrice?.price
                            noneMemberPrice = it.price?.price

                        }
                       2 -> {
                           memberPrice = it.price?.price
                           noneMemberPrice = it.secondPrice?.price
                       }
                       else -> {
                           memberPrice = null
                           noneMemberPrice = null
                       }
                   }
                    // If the non-member price is null the member price is shown under the
                    // non-member label instead.
                    originPriceView?.text = buildNonMemberPrice(noneMemberPrice ?: memberPrice)
                    memberPriceTagView?.visibility = View.VISIBLE
                    memberPriceView?.text = MoneyUtil.formatFen2Yuan(memberPrice)
                }
                3 -> {
                    memberPriceTagView?.visibility = View.GONE
                    // Each price view is written only when its price object exists, so a missing
                    // price leaves that view's text as it was.
                    spuDTO.spuStyle?.price?.let { price -> memberPriceView?.text = MoneyUtil.convertFen2YuanString(price.price) }
                    spuDTO.spuStyle?.secondPrice?.let { secondPrice ->
                        originPriceView?.text = SpannableString(MoneyUtil.convertFen2YuanString(secondPrice.price)).apply {
                            setSpan(StrikethroughSpan(), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                }
                else -> {
                    updatePrices(spuDTO)
                }
            }
        } ?: run {
            updatePrices(spuDTO)
        }
        // imgUrl is force-unwrapped, so a SpuDTO without an image URL throws here.
        promotionImageView!!.backgroundIV.let {
            HGImageLoaderManager.load(
                ImageLoaderOptions.Builder(it, spuDTO.imgUrl!!)
                    .setDimension(4)
                    .setPlaceholder(R.drawable.placeholder_one)
                    .build()
            )
        }
        // The foreground is hidden for a future sale start (a nonzero saleBeginDate later than
        // now) or for stock above zero. E.g. saleBeginDate 0 with spuStock 0 shows it.
        if (spuDTO.saleBeginDate!=0L && spuDTO.saleBeginDate - System.currentTimeMillis() > 0) {
            promotionImageView!!.setForegroundVisibility(false)
        } else if (spuDTO.spuStock > 0) {
            promotionImageView!!.setForegroundVisibility(false)
        } else {
            promotionImageView!!.setForegroundVisibility(true)
        }
        // A null or empty spuSale hides the count view rather than showing blank text.
        if (spuDTO.spuSale.isNullOrEmpty()) {
            saleCountView?.visibility = View.GONE
        } else {
            saleCountView?.visibility = View.VISIBLE
            saleCountView?.text = spuDTO.spuSale
        }
    }

    /**
     * Without a spuStyle it uses the SpuDTO's own memberPrice and price, the latter with the
     * non-member label; with a style (only reached for styles other than 1, 2 and 3) it shows
     * price and secondPrice as plain formatted text.
     */
    fun updatePrices(spuDTO: SpuDTO) {
        memberPriceTagView?.visibility = View.GONE
        if (spuDTO.spuStyle == null) {
            memberPriceView?.text = MoneyUtil.convertFen2YuanString(spuDTO.memberPrice)
            originPriceView?.text = buildNonMemberPrice(spuDTO.price)
        } else {
            memberPriceView?.text = MoneyUtil.formatFen2Yuan(spuDTO.spuStyle?.price?.price)
            originPriceView?.text = MoneyUtil.formatFen2Yuan(spuDTO.spuStyle?.secondPrice?.price)
        }
    }

    public override fun initView(itemView: View) {
        titleView = itemView.findViewById(R.id.promotionTitle)
        memberPriceView = itemView.findViewById(R.id.promotionMemberPrice)
        memberPriceTagView = itemView.findViewById(R.id.promoMemberPriceTag)
        originPriceView = itemView.findViewById(R.id.promotionOriginPrice)
        promotionImageView = itemView.findViewById(R.id.promotionIv)
        saleCountView = itemView.findViewById(R.id.tvSaleCount)
    }

    /**
     * AbsoluteSizeSpan(9, true) sizes in dip, and the span end 4 equals the length of the
     * four-character label before the newline, so changing the label text means changing that
     * index.
     */
    fun buildNonMemberPrice(noneMemberPrice: Long?): SpannableString {
        // 设置小字体的Span
        val smallSpan = AbsoluteSizeSpan(9, true)
        val priceStr = MoneyUtil.formatFen2Yuan(noneMemberPrice)
        return SpannableString("非会员价\n$priceStr").apply {
            setSpan(smallSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
