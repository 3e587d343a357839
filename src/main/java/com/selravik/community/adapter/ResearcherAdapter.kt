/*
 * Binds article rows with the author's nick and avatar, the article text, its time, the first
 * product's image, title and price, a cart button and an image grid. Each row's text can be
 * collapsed to six lines. Whether it is expanded is kept per article object in expandedItems,
 * which both convert and the toggle's click handler read before calling updateExpandableText.
 * updateExpandableText measures the text with a StaticLayout to decide whether to truncate it and
 * show the toggle. convert may also rewrite the first product's style and promo fields before
 * choosing a price. Image taps go to preListener as (row position, image position).
 */
package com.selravik.community.adapter

import android.content.Context
import java.util.Collections
import java.util.IdentityHashMap
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.app.comm.SkuInfoFragment
import com.selravik.app.comm.util.TimeShowHelper
import com.selravik.app.evaluation.widget.MultiImageView
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.view.PriceUtils
import com.selravik.community.dto.ArticleContentDTO
import de.hdodenhof.circleimageview.CircleImageView

/**
 *
 * @property preListener (Int, Int) -> Unit
 */
class ResearcherAdapter(var preListener: (Int, Int) -> Unit) : BaseQuickAdapter<ArticleContentDTO, BaseViewHolder>(R.layout.item_researcher) {
    /**
     * 是否展开
     */
    private var isExpanded = false
    /**
     * Keyed by object identity, so two articles that are equal by equals keep separate states. A
     * reloaded list of new instances starts fully collapsed. State follows the item, not the
     * recycled view.
     */
    private val expandedItems: MutableSet<ArticleContentDTO> = Collections.newSetFromMap(IdentityHashMap<ArticleContentDTO, Boolean>())
    /**
     * 缩进行6行
     */
    private val maxLines = 6

    /**
     * With a null item, text fields fall back to empty, the article text is collapsed, and the
     * toggle changes nothing.
     */
    override fun convert(helper: BaseViewHolder, item: ArticleContentDTO?) {
        val researcherTitle = helper.getView<TextView>(R.id.researcherTitle)
        val researcherTitleExs = helper.getView<TextView>(R.id.researcherTitleExs)
        val researcherImage = helper.getView<CircleImageView>(R.id.researcherImage)
        val researcherImageRv = helper.getView<MultiImageView>(R.id.researcherImageRv)
        val researcherName = helper.getView<TextView>(R.id.researcherName)
        val researcherCreateTime = helper.getView<TextView>(R.id.researcherCreateTime)
        val researcherSpuIv = helper.getView<ImageView>(R.id.researcherSpuIv)
        val researcherSpuTitle = helper.getView<TextView>(R.id.researcherSpuTitle)
        val researcherSpuSp = helper.getView<TextView>(R.id.researcherSpuSp)
        val researcherCart = helper.getView<ImageView>(R.id.researcherAddCart)
        // Taps on the product area go to the adapter's item-child-click listener.
        helper.addOnClickListener(R.id.researcherSpu)

        researcherName.text = item?.authorVO?.userNick ?: ""
        //用户头像
        HGImageLoaderManager.load(ImageLoaderOptions.Builder(researcherImage, item?.authorVO?.headImgUrl
                ?: "")
                .enableRoundCorners()
                .setPlaceholder(R.drawable.avatar_default)
                .build())
        //文案内容
        val des = SpannableStringBuilder()
        des.append(item?.articleContent)
        // Expanded only if this exact object was toggled open earlier.
        updateExpandableText(mContext, researcherTitle, researcherTitleExs, des, item != null && expandedItems.contains(item), maxLines)

        // The lambda toggles this row's state and redraws the text.
        researcherTitleExs.clickWithTrigger {
            // remove returns false when the item is absent, so this one line toggles the item: it
            // removes it if present, otherwise adds it.
            if (item != null && !expandedItems.remove(item)) expandedItems.add(item)
            // Redraws from the des built at bind time, so it does not re-read the item.
            updateExpandableText(mContext, researcherTitle, researcherTitleExs, des, item != null && expandedItems.contains(item), maxLines)
        }
        item?.created?.let {
            researcherCreateTime.text = TimeShowHelper.formatPushTime(it)
        }
        //商品信息
        HGImageLoaderManager.load(ImageLoaderOptions.Builder(researcherSpuIv, item?.spus?.firstOrNull()?.imgUrl
                ?: "")
                .setDimension(6)
                .setPlaceholder(R.drawable.placeholder)
                .build())
        researcherSpuTitle.text = item?.spus?.firstOrNull()?.spuName ?: ""
        //起售样式处理
        if (item?.spus?.firstOrNull()?.spuStyle?.style != 3) {
            if (item?.spus?.firstOrNull()?.preSpuStyle?.style == 3) {
                if (item?.spus?.firstOrNull()?.preSpuStyle?.promoType == 11) {
                    item?.spus?.firstOrNull()?.spuStyle = item?.spus?.firstOrNull()?.preSpuStyle
                    item?.spus?.firstOrNull()?.hitPromo = item?.spus?.firstOrNull()?.prePromo
                    item?.spus?.firstOrNull()?.prePromo = null
                    item?.spus?.firstOrNull()?.preSpuStyle = null
                }
            }
        }
        // Same price choice as the product rows: secondPrice for style 1, otherwise price, drawn
        // with these scaling arguments.
        if (item?.spus?.firstOrNull()?.spuStyle?.style == 1) {
            item?.spus?.firstOrNull()?.spuStyle?.secondPrice?.let {
                PriceUtils.setPriceScaled(researcherSpuSp, it.price, 14.0f / 25.0f, 1.0f)
            }
        } else {
            item?.spus?.firstOrNull()?.spuStyle?.price?.let {
                PriceUtils.setPriceScaled(researcherSpuSp, it.price, 14.0f / 25.0f, 1.0f)
            }
        }
        // getView returns a platform type, so this check skips wiring the listener when no view is
        // found.
        if (researcherCart != null) {
            researcherCart.clickWithTrigger {
                val skuInfoFragment = SkuInfoFragment()
                // When there is no first spu, -1 is still passed on to setSpuInfo.
                val skuId = item?.spus?.firstOrNull()?.spuId ?: -1
                //需要获取spuId以加载sku内容
                skuInfoFragment.setSpuInfo(skuId,1)
                // If mContext matches neither type, the fragment is built but never shown.
                when (mContext as Any?) {
                    is AppCompatActivity -> skuInfoFragment.show((mContext as AppCompatActivity).supportFragmentManager, "add_card")
                    is Fragment -> skuInfoFragment.show((mContext as Any as Fragment).childFragmentManager, "add_card")
                }
            }
        }

        // The image grid is hidden when imageInfos is null or empty.
        if (!item?.imageInfos.isNullOrEmpty()) {
            // Safe call, so a missing grid view skips all of this.
            researcherImageRv?.apply {
                visibility = View.VISIBLE
                setDividerPadding(DpUtil.dpToPx(mContext, 6f))
                setList(item?.imageInfos)
                setOnItemClickListener(object : MultiImageView.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // adapterPosition is read at tap time, so it reflects moves since binding.
                        // It is RecyclerView's no-position value if the row has been removed.
                        preListener(helper.adapterPosition, position)
                    }

                })
            }
        } else {
            researcherImageRv?.visibility = View.GONE
        }

    }

    /**
     * 更新文案展开收起
     * @param context Context
     * @param tvContent TextView
     * @param tvClick TextView
     * @param spannableString SpannableStringBuilder
     * @param isExpanded Boolean
     * @param maxLine Int
     */
    fun updateExpandableText(context: Context,
                             tvContent: TextView,
                             tvClick: TextView,
                             spannableString: SpannableStringBuilder,
                             isExpanded: Boolean,
                             maxLine: Int) {
        // 更新内容
        val spanText = SpannableStringBuilder()
        //拷贝文本到留存的显示内容
        spanText.append(spannableString)
        //展开内容
        val width = context.resources.displayMetrics.widthPixels - DpUtil.dpToPx(context, 30f)
        // 初始化计算展开状态
        val moreText = "..."
        // The paint comes from the target TextView so the measured widths match what it draws.
        val textPaint = tvContent.paint
        val moreTextWidth = textPaint.measureText(moreText)
        // The text is laid out at a width derived from the screen rather than from tvContent, so
        // the line count is known even before tvContent has been measured.
        val staticLayout = StaticLayout(spannableString, 0, spannableString.length, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false, TextUtils.TruncateAt.END, moreTextWidth.toInt())
        if (staticLayout.lineCount > maxLine) {
            //显示展开
            tvClick.visibility = View.VISIBLE
            if (isExpanded) {
                tvContent.text = spannableString
                tvClick.text = "收起"
            } else {
                // Cuts at the first character of the seventh line minus three, making room for
                // "...". For example, if line seven starts at char 120, chars 0–116 are kept and
                // "..." is appended.
                val end = staticLayout.getLineStart(maxLine) - 3
                //更新内容
                spanText.delete(end, spannableString.length).append(moreText)
                tvContent.text = spanText
                tvClick.text = "展开"
            }
            // The flag belongs to the whole adapter, not to one row; convert takes each row's
            // state from expandedItems instead.
            this.isExpanded = !isExpanded
        } else {
            //保留原有文案
            tvContent.text = spannableString
            // The text fits within maxLine lines, so the toggle is hidden whatever the stored
            // state.
            tvClick.visibility = View.GONE
        }
    }

}
