/*
 * Binds each help-promotion item into a list row: product image, an optional new-comer tag before
 * the name, end time, the promo price and a struck-through original price, a sale-progress bar, up
 * to three inviter avatars, and an action button. The button and avatar row depend on stock,
 * invitedAmount and maxHelpNumber from the DTO. The member flag is read from the application's
 * user manager on every bind. Avatars use a nested HelpPeopleAdapter laid out in one row. Button
 * taps are registered as child clicks for the hosting screen.
 */
package com.selravik.help.adapter

import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.extensions.setVisible
import com.growingio.android.sdk.autoburry.VdsAgent
import com.selravik.app.R
import com.selravik.app.comm.view.TwoLayerImageView
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.DateUtil
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.view.TextViewUtils
import com.selravik.help.dto.HelpPromoResonseDTO
import com.selravik.help.dto.InvitedRecords
import com.selravik.seckill.widget.KillProgressView

/**
 * @ClassName HelpAdapter
 * @JAVADOC 帮力管理
 */
class HelpAdapter : BaseQuickAdapter<HelpPromoResonseDTO, BaseViewHolder>(R.layout.item_layout_help) {

    override fun convert(helper: BaseViewHolder, item: HelpPromoResonseDTO) {
        // Read on every bind, so the price label at the member check reflects the current login
        // state rather than a cached value.
        val isMember = BaseApplication.getInstance().applicationComponent.userManager.isMember
        val twoLayerItemHelpProductIv = helper.getView<TwoLayerImageView>(R.id.iteHelpProductIv)
        val appOnlyIv = helper.getView<ImageView>(R.id.appOnlyIv)
        val helpProductTitle: TextView? = helper.getView(R.id.iteHelpProductTitle)
        val helpProductTime = helper.getView<TextView>(R.id.iteHelpProductTime)
        val salePrice = helper.getView<TextView>(R.id.helpPrice)
        val originalPriceTv = helper.getView<TextView>(R.id.originalPriceTv)
        val originalPrice = helper.getView<TextView>(R.id.originalPrice)
        val linearLayout = helper.getView<LinearLayout>(R.id.itemHelpButton)
        val helpButtonTv = helper.getView<TextView>(R.id.itemHelpButtonTv)
        val helpPepRv = helper.getView<RecyclerView>(R.id.itemHelpPepRv)
        val helpPepTv = helper.getView<TextView>(R.id.itemHelpPepTv)
        val killProgressView = helper.getView<KillProgressView>(R.id.helpProductProgress)
        val saleHotIv = helper.getView<ImageView>(R.id.saleHotIv)
        val tvProgress = helper.getView<TextView>(R.id.tvProgress)
        // The product picture goes into the background layer; the foreground layer is toggled
        // further down by stock.
        HGImageLoaderManager.load(
            ImageLoaderOptions.Builder(twoLayerItemHelpProductIv.backgroundIV, item.skuImg)
                .setPlaceholder(R.drawable.placeholder)
                .build()
        )
        // New-comer items get a tag span prepended to the name; a null spuName becomes an empty
        // string so only the tag shows.
        if (item.newComerHelp) {
            val spannableStringBuilder = TextViewUtils.createTagSpan(mContext, "新人助力", 10, R.drawable.tag_self_new_help_bg, R.color.theme_color, true)
            if (helpProductTitle != null) {
                val spuName = item.spuName ?: ""
                spannableStringBuilder.append(spuName)
                helpProductTitle.text = spannableStringBuilder
            }
        } else {
            helpProductTitle?.text = item.spuName
        }
        // For example, an end date that formats to "06.18" and "20:00" produces "06.18 20:00"
        // followed by the end suffix.
        val sb = StringBuilder()
        sb.append(DateUtil.formatWithPattern(item.endDate, "MM.dd"))
        sb.append(" ")
        sb.append(DateUtil.formatWithPattern(item.endDate, "HH:mm"))
        sb.append("结束")
        helpProductTime.text = sb.toString()
        salePrice.text = MoneyUtil.format(item.promoPrice)
        if (isMember) {
            originalPriceTv.text = "会员价"
        } else {
            originalPriceTv.text = mContext.getString(R.string.market_price)
        }
        val paint = originalPrice.paint
        paint.isAntiAlias = true
        // The original price is struck through.
        paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        originalPrice.text = MoneyUtil.format(item.price)
        helpPepTv.text = item.text
        // badge visibility follows memberExclusive
        appOnlyIv.setVisible(item.memberExclusive)
        var progress = 0
        // A null or non-numeric salePercent throws, leaving progress at 0 so the bar shows empty.
        try {
            progress = Integer.parseInt(item.salePercent)
        } catch (e: Exception) {
            print("salePercent maybe null")
        }
        killProgressView.setProgress(progress)
        // The hot icon shows only when 85 <= progress < 100; for example, 90 shows it, while 84
        // and 100 hide it.
        saleHotIv.visibility = if (85 > progress || 100 <= progress) View.GONE else View.VISIBLE
        tvProgress.text = "已抢" + item.salePercent + "%"
        val invitedRecords = item.invitedRecords
        // Avatars show only while records exist and the required help count has not yet been
        // reached.
        if (!invitedRecords.isNullOrEmpty() && item.invitedAmount < item.maxHelpNumber) {
            helpPepRv.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(helpPepRv, View.VISIBLE)
            // At most three records are shown; with five records only the first three appear, and
            // the grid gets three spans so they sit in one row.
            val list: List<InvitedRecords> = if (item.invitedRecords.size <= 3) item.invitedRecords else item.invitedRecords.take(3)
            helpPepRv.layoutManager = GridLayoutManager(mContext, list.size)
            val helpPeopleAdapter = HelpPeopleAdapter()
            helpPepRv.adapter = helpPeopleAdapter
            // negative left offset makes the avatars overlap
            val right = DpUtil.dpToPx(mContext, -4.0f)
            // Rows are recycled, so the decorations from earlier binds are removed first;
            // otherwise each bind would stack another offset onto the same view.
            while (helpPepRv.itemDecorationCount > 0) helpPepRv.removeItemDecorationAt(0)
            helpPepRv.addItemDecoration(object : RecyclerView.ItemDecoration() {
                // The first avatar keeps its normal position, and each later one is shifted by the
                // negative offset.
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    if (parent.getChildLayoutPosition(view) == 0) {
                        outRect.left = 0
                    } else {
                        outRect.left = right
                    }
                }
            })
            helpPeopleAdapter.setNewData(list)
        } else {
            helpPepRv.visibility = View.GONE
            VdsAgent.onSetViewVisibility(helpPepRv, View.GONE)
        }
        // Out of stock shows the foreground overlay and the sold-out button. Otherwise, the button
        // reads "buy now" once invitedAmount reaches maxHelpNumber, and "invite help" before that.
        val stock = item.stock
        val flag = stock <= 0
        if (flag) {
            twoLayerItemHelpProductIv.setForegroundVisibility(flag)
            linearLayout.background = ContextCompat.getDrawable(mContext, R.drawable.shape_dddddd_r15)
            helpButtonTv.text = "已抢完"
        } else {
            twoLayerItemHelpProductIv.setForegroundVisibility(flag)
            if (item.invitedAmount >= item.maxHelpNumber) {
                linearLayout.background = ContextCompat.getDrawable(mContext, R.drawable.shape_theme_r17)
                helpButtonTv.text = "立即购买"
            } else {
                linearLayout.background = ContextCompat.getDrawable(mContext, R.drawable.shape_69b726_r17)
                helpButtonTv.text = "邀请助力"
            }
        }
        // Taps go through BaseQuickAdapter's child-click callback, so the screen decides what each
        // button state does.
        helper.addOnClickListener(R.id.itemHelpButton)
    }
}
