/*
 * Binds each group-buy promo item to a list row. It loads the product photo into the back layer of
 * a two-layer image view and builds the title, with a tag span chosen by groupBuyType. It shows
 * the promo price, a struck-through original price and the group size, and switches the action
 * button and the image overlay on stock. The freight label's rounded, outlined background is built
 * on the first bind and kept in a field, so every later bind reuses that one drawable. Taps on the
 * action button are registered through the holder, so they reach the adapter's item-child click
 * listener rather than the row click.
 */
package com.selravik.group.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.app.comm.view.TwoLayerImageView
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.view.TextViewUtils
import com.selravik.group.dto.GroupPromoResponseDTO

import app.text.CommonUtils

/**
 * 拼团商品列表
 */
class GroupListAdapter :
    BaseQuickAdapter<GroupPromoResponseDTO, BaseViewHolder>(R.layout.item_group_purchase) {

    /**
     * Null until the first convert call builds it. After that it is shared by the freight label of
     * every row this adapter binds.
     */
    private var freightBackground: Drawable? = null

    override fun convert(holder: BaseViewHolder, dto: GroupPromoResponseDTO?) {
        // A null item returns before anything is set, so a recycled row keeps whatever the
        // previous item bound into it.
        dto ?: return
        //拼团图片
        val groupProductIv = holder.getView<TwoLayerImageView>(R.id.iv_rec_img)
        // Only the background layer gets the photo; the foreground layer is the sold-out overlay
        // toggled by stock further down.
        val ivSpuImg = groupProductIv.backgroundIV
        val imgUrl = dto.imgUrl
        val imageLoaderOptions =
            ImageLoaderOptions.Builder(ivSpuImg, imgUrl).setDimension(4)
                .setPlaceholder(R.drawable.placeholder).build()
        HGImageLoaderManager.load(imageLoaderOptions)

        //商品标题处理
        val tvSpuName = holder.getView<TextView>(R.id.tv_rec_title)
        // Types 2 and 4 put a "新人团" tag before the name and type 5 a "新会员团" tag; every other type
        // shows the bare name.
        when (dto.groupBuyType) {
            2, 4 -> {
                val createTagSpan = TextViewUtils.createTagSpan(
                    mContext,
                    "新人团",
                    10,
                    R.drawable.tag_self_new_help_bg,
                    R.color.theme_color,
                    true
                )
                // The name is appended after the tag so the tag sits at the start of the title; a
                // null name adds nothing.
                tvSpuName?.text = createTagSpan.append(dto.spuName ?: "")
            }
            5 -> {
                val createTagSpan = TextViewUtils.createTagSpan(
                    mContext,
                    "新会员团",
                    10,
                    R.drawable.tag_self_new_help_bg,
                    R.color.theme_color,
                    true
                )
                tvSpuName?.text = createTagSpan.append(dto.spuName ?: "")
            }
            else -> {
                tvSpuName.text = dto.spuName
            }
        }


        //支付价格
        val tvPrice = holder.getView<TextView>(R.id.tv_price)
        tvPrice.text = MoneyUtil.formatPrice(dto.promoPrice)

        //邮费
        val tvFreight = holder.getView<TextView>(R.id.tvFreight)
        // Runs only on the first bind; every later bind skips straight to assigning the cached
        // drawable.
        if (freightBackground == null) {
            // For example, on a screen with density 3.0, 2dp is about 6 px, and the 0.5dp stroke
            // below is about 1.5 px before conversion to Int.
            val radiusInDp = DpUtil.dp2px(mContext, 2F)
            val strokeColor = ContextCompat.getColor(mContext, R.color.theme_color)
            val strokeWidthInDp: Int = DpUtil.dp2px(mContext, 0.5F)
            val drawable = CommonUtils.createShapeDrawable(Color.TRANSPARENT, 0)
            // Only a negative width skips the stroke; a width that converts to 0 still passes this
            // check.
            if (strokeWidthInDp >= 0) {
                drawable.setStroke(strokeWidthInDp, strokeColor)
            }
            // setCornerRadii takes eight values, an x and a y radius for each of the four corners.
            // Repeating one value gives the same round on every corner.
            drawable.setCornerRadii(
                floatArrayOf(
                    radiusInDp.toFloat(),
                    radiusInDp.toFloat(),
                    radiusInDp.toFloat(),
                    radiusInDp.toFloat(),
                    radiusInDp.toFloat(),
                    radiusInDp.toFloat(),
                    radiusInDp.toFloat(),
                    radiusInDp.toFloat()
                )
            )
            freightBackground = drawable
        }
        tvFreight.background = freightBackground

        //原价
        val tvTimeSpec = holder.getView<TextView>(R.id.tv_time)
        val mString = MoneyUtil.formatPrice(dto.price)
        val spannableString = SpannableString(mString)
        val strikeThroughSpan = StrikethroughSpan()
        // The span runs from 0 to the full length, so the whole formatted original price is
        // crossed out.
        spannableString.setSpan(strikeThroughSpan, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvTimeSpec.text = spannableString

        val textView = holder.getView<TextView>(R.id.groupButtonTV)

        // Stock of zero or less counts as sold out: the overlay is shown and the button reads
        // "已抢完" on gray. Otherwise the overlay is hidden and the button reads "马上拼" on the red
        // gradient. Both branches set every property so a recycled row never keeps the last item's
        // state.
        if (dto.stock <= 0) {
            groupProductIv.setForegroundVisibility(true)
            textView.text = "已抢完"
            textView.setBackgroundResource(R.drawable.shape_gray_18dp)
        } else {
            groupProductIv.setForegroundVisibility(false)
            textView.text = "马上拼"
            textView.setBackgroundResource(R.drawable.shape_red_gradient)
        }

        holder.addOnClickListener(R.id.groupButtonTV)

        val mTag = holder.getView<ImageView>(R.id.groupTagIv)
        // Type 2 hides this icon even though it gets a title tag above. Types 3, 4 and 5 show the
        // member icon, and every other type hides it.
        when (dto.groupBuyType) {
            2 -> mTag.setVisibility(View.GONE)
            3, 4, 5 -> {
                mTag.setVisibility(View.VISIBLE)
                mTag.setImageResource(R.drawable.icon_only_member)
            }
            else -> mTag.setVisibility(View.GONE)
        }

        val sellCount = holder.getView<TextView>(R.id.tv_sell_count)
        // For example, a groupMemberTotal of 3 shows "3人团".
        sellCount.text = "${dto.groupMemberTotal}人团"
    }

}
