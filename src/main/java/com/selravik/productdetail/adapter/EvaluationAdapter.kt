/*
 * Binds product comment rows: each row shows the commenter's avatar and nickname, a text block
 * built from labelled fields plus the comment text, and a horizontal image strip. The text block
 * is measured with a StaticLayout at screen width minus 30dp and cut to maxLines lines with an
 * ellipsis. Each row gets its own EvaluationProductImageAdapter, and tapping an image opens
 * PreviewActivity on that row's full image list.
 */
package com.selravik.productdetail.adapter

import android.app.Activity
import android.net.Uri
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.app.evaluation.dto.response.CommentListResponseDTO
import com.selravik.app.evaluation.ui.activity.PreviewActivity
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.DpUtil
import com.huantansheng.easyphotos.models.album.entity.Photo

/**
 * 商品详情 - 商品评论
 */
class EvaluationAdapter(val activity: Activity) : BaseQuickAdapter<CommentListResponseDTO, BaseViewHolder>(R.layout.item_evaluation) {
    /**
     * Collapsed text keeps at most this many lines; longer text is cut where the line after them
     * starts.
     */
    private val maxLines = 2
    /**
     * Held on the adapter, so every row shares one value; convert resets it to false before each
     * use.
     */
    private var expanded = false

    override fun convert(helper: BaseViewHolder, commentListResponseDTO: CommentListResponseDTO?) {
        val evProductDes = helper.getView<TextView>(R.id.evProductDes)
        HGImageLoaderManager.load(
            ImageLoaderOptions.Builder(helper.getView(R.id.evProductUserImage), commentListResponseDTO?.userImg ?: "")
                .enableRoundCorners()
                .setPlaceholder(R.drawable.avatar_default)
                .build()
        )

        helper.setText(R.id.evProductUserName, commentListResponseDTO?.userNick ?: "")

        //时间不展示
        helper.setGone(R.id.evProductTime, false)

        val evDes = SpannableStringBuilder()

        // LinkedHashMap keeps labels in list order; a repeated label name overwrites the earlier
        // content but keeps its first position.
        val evLabelMap = LinkedHashMap<String, String>()

        // Labels with null or empty content are dropped and add no line.
        commentListResponseDTO?.orderCommentLabelInfoVOList?.filter {
            !it.labelContent.isNullOrEmpty()
        }?.forEach {
            evLabelMap[it.labelName ?: ""] = it.labelContent ?: ""
        }

        // sp mirrors the text appended so far, so sp.length is where the current label name
        // starts; e.g. after "A:xy\n" the next name starts at offset 5.
        var sp = ""
        for ((k, v) in evLabelMap) {
            evDes.append("${k}:${v}\n")
            // Only the label name is grayed, not the colon or the content.
            evDes.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_888888)),
                sp.length,
                sp.length + k.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            sp += "${k}:${v}\n"
        }
        // Drops the newline after the last label so the block doesn't end on an empty line.
        if (evDes.isNotEmpty()) {
            evDes.delete(evDes.length - 1, evDes.length)
        }

        if (!commentListResponseDTO?.commentContent.isNullOrEmpty()) {
            if (evDes.isNotEmpty()) {
                evDes.append("${commentListResponseDTO?.commentContent}")
            }else{
                evDes.append(commentListResponseDTO?.commentContent)
            }
        }

        val imageVos = commentListResponseDTO?.imageInfos
        if (evDes.isEmpty() && (imageVos == null || imageVos.isEmpty())) {
            //无文字且无图片时的默认文案
            evDes.append("该用户觉得商品很赞")
        }

        // Reached only when images exist but there is no label or comment text, since otherwise
        // the default text was added.
        if (evDes.isEmpty()) {
            evProductDes.setVisible(false)
        } else {
            evProductDes.setVisible(true)

            // Each bind starts collapsed, so a recycled row doesn't take the last row's state.
            expanded = false
            val v = expanded
            val line = maxLines
            //文字展开
            val spannable = SpannableStringBuilder()
            // Appending copies the text with its color spans, so the cut copy keeps gray label
            // names while evDes stays whole.
            spannable.append(evDes)

            //测算原始文本行数
            val tp: TextPaint = evProductDes.paint
            val viewWidth = mContext.resources.displayMetrics.widthPixels - DpUtil.dpToPx(mContext, 30.0f)
            val strWidth = tp.measureText("...")

            // Lays out the full text with no line limit, so lineCount is its real wrapped line
            // count.
            val staticLayout = StaticLayout(
                evDes,
                0,
                evDes.length,
                tp,
                viewWidth,
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                0.0f,
                false,
                TextUtils.TruncateAt.END,
                strWidth.toInt()
            )

            if (staticLayout.lineCount > line) {
                //超出行数时折叠
                if (v) {
                    evProductDes.text = evDes
                } else {
                    //截取到第2行的结尾
                    val index = staticLayout.getLineStart(line)
                    // Keeps text up to three characters before the third line starts, then adds
                    // "..."; e.g. if line three starts at index 40, indices 0 to 36 remain and the
                    // result is 40 characters long.
                    evProductDes.text = spannable.delete(index - 3, evDes.length).append("...")
                }
                expanded = !v
            } else {
                evProductDes.text = evDes
            }
        }

        // A new image adapter and layout manager replace the row's previous ones on every bind.
        val adapter = EvaluationProductImageAdapter()

        val evImageRv = helper.getView<RecyclerView>(R.id.evProductIvRv)
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        evImageRv.layoutManager = manager
        evImageRv.adapter = adapter

        // Without images the strip is hidden and the new adapter stays empty.
        if (!imageVos.isNullOrEmpty()) {
            evImageRv.setVisible(true)
            adapter.setNewData(imageVos)
        }else{
            evImageRv.setVisible(false)
        }

        // Reads adapter.data at click time and converts every image, so the preview opens on the
        // whole list at the tapped position.
        adapter.itemClickWithTrigger { _: EvaluationProductImageAdapter, _: View, position: Int ->
            val photos = arrayListOf<Photo>()
            adapter.data.forEach {
                val photo = Photo(
                    it.url,
                    Uri.parse(it.url),
                    it.url,
                    0,
                    0,
                    0,
                    0,
                    0,
                    it.type
                )
                photos.add(photo)
            }
            PreviewActivity.start(activity, photos, position, 0)
        }
    }

}
