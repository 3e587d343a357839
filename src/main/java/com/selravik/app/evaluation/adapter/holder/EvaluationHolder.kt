/*
 * Binds one comment row: reviewer name and avatar, a badge driven by highState, a text body built
 * from labels and comment text, time, product info, an image grid and an optional interest panel.
 * fillData builds the body and passes it to setEllipsizedText, which cuts it to maxLines when it
 * overflows and shows the expand view. The expanded field is shared by both methods: fillData
 * resets it on each bind, and each call to setEllipsizedText that finds overflow flips it, so
 * repeated taps on the expand view alternate between the cut and full text.
 */
package com.selravik.app.evaluation.adapter.holder

import android.content.Context
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.setInvisible
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.app.comm.util.TimeShowHelper
import com.selravik.app.evaluation.dto.response.CommentListResponseDTO
import com.selravik.app.evaluation.widget.MultiImageView
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.StringUtils
import de.hdodenhof.circleimageview.CircleImageView

/**
 * 评价holder
 */
class EvaluationHolder(
    var mContext: Context,
    view: View,
    private var preListener: (Int, Int) -> Unit
) : BaseViewHolder(view) {

    // 最大行数
    private val maxLines: Int = 6

    // 是否展开
    private var expanded: Boolean = false

    /**
     * 填充数据
     * @param item CommentListResponseDTO
     */
    fun fillData(item: CommentListResponseDTO) {
        val description = getView<TextView>(R.id.evDes)
        val titleExpand = getView<TextView>(R.id.evTitleExs)
        val userImage = getView<CircleImageView>(R.id.userImage)
        val userName = getView<TextView>(R.id.userName)
        val evTime = getView<TextView>(R.id.evTime)
        val spec = getView<TextView>(R.id.evSpe)
        // 加精评论
        val highQuality = getView<ImageView>(R.id.highQualityEv)

        // 赋值
        userName.text = if (item.userNick ?: "" == "") {
            ""
        } else {
            item.userNick
        }


        val userImg = item.userImg ?: ""

        HGImageLoaderManager.load(
            ImageLoaderOptions.Builder(userImage, userImg)
                .enableRoundCorners()
                .setPlaceholder(R.drawable.avatar_default)
                .build()
        )
        // 显示高质量评论
        when (item.highState) {
            0 -> {
                // State 0 is the only value that passes false; 1 and any other value pass true.
                highQuality.setInvisible(false)
            }
            1 -> {
                // 高质量评论
                highQuality.setInvisible(true)
            }
            else -> highQuality.setInvisible(true)
        }

        val des = SpannableStringBuilder()
        //属性描述键值对
        val map = mutableMapOf<String, String>()

        // Labels with null or empty content are dropped; the map keeps one entry per labelName, so
        // a repeated name keeps only its last content.
        item.orderCommentLabelInfoVOList?.filter { it.labelContent?.isNotEmpty() == true }
            ?.apply {
                forEach { map.put(it.labelName ?: "", it.labelContent ?: "") }
            }
        val plainText = StringBuilder("")
        HGLog.d("textDes", map.toString())
        for (entry in map.entries) {
            des.append("${entry.key}:${entry.value}\n")
            // plainText holds the same characters as des, so its length is where this key starts;
            // for a second entry after "Color:Red\n" (10 chars) with key "Size", the span covers
            // 10 to 14 and colors only the key.
            des.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_888888)),
                plainText.length,
                plainText.length + entry.key.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )

            plainText.append("${entry.key}:${entry.value}\n")
        }

        if (des.isNotEmpty()) {
            // Drops the trailing newline after the last label line so nothing is left dangling
            // before the comment text.
            des.delete(des.length - 1, des.length)
        }
        // 文案
        item.commentContent?.let { text ->
            if (text.isNotEmpty()) {
                if (des.isNotEmpty()) {
                    des.append("$text")
                } else {
                    des.append(text)
                }
            }
        }

        // The fallback sentence is used only when there are no labels, no comment text and no
        // images; with images alone the text area is hidden.
        if (des.isNullOrEmpty() && item.imageInfos.isNullOrEmpty()) {
            des.append("该用户觉得商品很赞")
        }


        if (des.isNullOrEmpty()) {
            description.setVisible(false)
            titleExpand.setVisible(false)
        } else {
            description.setVisible(true)
            titleExpand.setVisible(true)
            // Each bind starts collapsed, so a recycled holder doesn't take the last item's state.
            expanded = false
            setEllipsizedText(
                mContext,
                description,
                titleExpand,
                des,
                expanded,
                maxLines
            )
        }

        // 点击切换展开状态
        titleExpand.clickWithTrigger {
            setEllipsizedText(
                mContext,
                description,
                titleExpand,
                des,
                expanded,
                maxLines
            )
        }

        // 时间
        item.created?.let { evTime.text = TimeShowHelper.formatPushTime(it) }
        val spuImage = getView<ImageView>(R.id.evAlreadySpuIv)
        val spuTitle = getView<TextView>(R.id.evAlreadySpuTitle)
        val spuSpec = getView<TextView>(R.id.evAlreadySpuSp)
        val red = getView<ConstraintLayout>(R.id.evRed)
        val redTv = getView<TextView>(R.id.evRedTv)
        val redTvCheck = getView<TextView>(R.id.evRedTvCheck)


        // 图片
        spuImage?.run {
            HGImageLoaderManager.load(
                ImageLoaderOptions.Builder(
                    this,
                    item.mainImg ?: ""
                ).setDimension(6)
                    .setPlaceholder(R.drawable.placeholder)
                    .build()
            )
        }
        spuTitle?.run {

            text = if (item.title ?: "" == "") {

                ""

            } else {

                item.title

            }
        }
        spuSpec?.run {
            text = StringUtils.join(" ", item.attrList)
        }

        // Registers the child view with the adapter's child click handling, so taps are reported
        // there rather than handled here.
        addOnClickListener(R.id.joinEv)

        // A comment without images gets an empty grid, so a reused row shows none of the last one's.
        (item.imageInfos ?: emptyList()).let { imageInfos ->
            val imageRv = getView<MultiImageView>(R.id.evImageRv)
            val dividerPadding = DpUtil.dp2px(mContext, 6f)
            imageRv?.apply {
                setDividerPadding(dividerPadding)
                setList(imageInfos)
                setOnItemClickListener(object : MultiImageView.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // Reports the row position and the tapped image index, for example (3, 1)
                        // for the second image of row 3.
                        preListener.invoke(adapterPosition, position)
                    }
                })
            }
        }

        // Both spec and spuSpec show the attributes joined by single spaces; here an empty or null
        // list hides the view.
        if (item.attrList?.isNotEmpty() == true) {
            spec.setVisible(true)
            spec.text = StringUtils.join(" ", item.attrList)
        } else {
            spec.setVisible(false)
        }

        addOnClickListener(R.id.evAlreadySpu)
        red?.apply {
            // The panel appears only when interest is non-empty; interestState fills the second
            // label, or an empty string when it is null.
            if ((item.interest ?: "").isNotEmpty()) {
                this.setVisible(true)
                redTv?.apply {
                    text = item.interest ?: ""
                }
                redTvCheck?.text = item.interestState ?: ""
            } else {
                this.setVisible(false)
            }
        }
    }


    /**
     * 设置文本内容
     * @param context Context
     * @param description TextView
     * @param titleExpandView TextView
     * @param builder SpannableStringBuilder
     * @param isExpanded Boolean
     * @param line Int
     */
    fun setEllipsizedText(
        context: Context,
        description: TextView,
        titleExpandView: TextView,
        builder: SpannableStringBuilder,
        isExpanded: Boolean,
        line: Int
    ) {
        // Number of characters removed before the cut point, leaving room for the appended "...".
        val mar = 3
        val builder0 = SpannableStringBuilder()
        // The cut is made on this copy, so the caller's builder stays whole and can be shown in
        // full on the next toggle.
        builder0.append(builder)
        val paint = description.paint
        // Text is measured against the screen width minus 30dp, not the TextView's own width.
        val width = context.resources.displayMetrics.widthPixels - DpUtil.dp2px(context, 30f)
        val ellipsize = "..."
        val ellipsizeWidth = paint.measureText(ellipsize + "")
        // No line limit is given, so lineCount is the full number of lines the text needs at that
        // width.
        val canvas = StaticLayout(
            builder, 0, builder.length, paint, width,
            Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false, TextUtils.TruncateAt.END, ellipsizeWidth.toInt()
        )
        // With line = 6, a 7-line text takes this branch while a 6-line text is shown in full and
        // the expand view is hidden.
        if (canvas.lineCount > line) {
            titleExpandView.visibility = View.VISIBLE
            if (isExpanded) {
                description.text = builder
                titleExpandView.text = ""
            } else {
                // getLineStart(line) is the start of the first line past the limit; if it is 240,
                // the shown text is chars 0 to 236 followed by "...".
                val lineStart = canvas.getLineStart(line) - mar
                description.text = builder0.delete(lineStart, builder.length).append(ellipsize)
                titleExpandView.text = ""
            }
            // Flipped only when the text overflows, so text that fits leaves the state unchanged.
            expanded = !isExpanded
        } else {
            description.text = builder
            titleExpandView.visibility = View.GONE
        }
    }
}
