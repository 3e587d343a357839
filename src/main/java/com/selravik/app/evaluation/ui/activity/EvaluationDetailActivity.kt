/*
 * Shows one evaluation opened through a route: it fetches the entry by the id passed in the launch
 * extras and renders it once the view model publishes it. loadData registers an observer on the
 * view model and then requests the id. Each non-null result goes to showEvaluationInfo, which
 * fills the author row, a text block with colored label keys, an optional video, the image list
 * and a product row. Taps on the video or an image call openPreviewAt with a list index, and the
 * global video player state follows the activity's pause, resume and destroy.
 */
package com.selravik.app.evaluation.ui.activity

import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.createExtrasDelegate
import com.selravik.extensions.setInvisible
import com.selravik.extensions.setVisible
import com.growingio.android.sdk.autoburry.VdsAgent
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.comm.SkuInfoFragment
import com.selravik.app.comm.util.TimeShowHelper
import com.selravik.app.evaluation.dto.response.CommentListResponseDTO
import com.selravik.app.evaluation.viewmodel.EvaluationDetailVM
import com.selravik.app.evaluation.widget.PreviewVideo
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.StringUtils
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.shuyu.gsyvideoplayer.GSYVideoManager
import de.hdodenhof.circleimageview.CircleImageView

@Route(path = "/pages/comments/detail")
class EvaluationDetailActivity : CommonTitleAppActivity() {

    /**
     * Read from the launch extras under "cmtd"; the empty string is used when the extra is absent.
     */
    private val evaluationId: String by createExtrasDelegate("cmtd", "")

    /**
     * Scoped to this activity, so the same view model instance is kept across configuration
     * changes.
     */
    private val detailViewModel: EvaluationDetailVM by viewModels()

    /**
     * Builds the whole detail screen from one response; views are looked up by id on each call
     * rather than cached in fields.
     */
    private fun showEvaluationInfo(commentListResponseDTO: CommentListResponseDTO) {
        val textView: TextView = findViewById(R.id.evDes)
        val circleImageView: CircleImageView = findViewById(R.id.userImage)
        val textView2: TextView = findViewById(R.id.userName)
        val textView3: TextView = findViewById(R.id.evTime)
        val imageView: ImageView = findViewById(R.id.highQualityEv)
        textView2.text = commentListResponseDTO.userNick ?: ""
        HGImageLoaderManager.load(
            ImageLoaderOptions.Builder(circleImageView, commentListResponseDTO.userImg ?: "")
                .enableRoundCorners()
                .setPlaceholder(R.drawable.avatar_default)
                .build()
        )
        // Only highState 0 passes false to setInvisible; 1, any other value and null all pass
        // true.
        when (commentListResponseDTO.highState) {
            0 -> imageView.setInvisible(false)
            1 -> imageView.setInvisible(true)
            else -> imageView.setInvisible(true)
        }
        // With no creation time, the time view keeps whatever text the layout gives it.
        val created = commentListResponseDTO.created
        if (created != null) {
            textView3.text = TimeShowHelper.formatPushTime(created)
        }
        // Insertion order keeps labels in response order. A repeated labelName overwrites the
        // earlier content but keeps its first position, and a null name becomes an empty key.
        val linkedHashMap = LinkedHashMap<String, String>()
        val orderCommentLabelInfoVOList = commentListResponseDTO.orderCommentLabelInfoVOList
        if (orderCommentLabelInfoVOList != null) {
            // Labels whose content is null or empty are dropped before they reach the map, so they
            // print no line.
            val arrayList = orderCommentLabelInfoVOList.filter { !it.labelContent.isNullOrEmpty() }
            for (commentLabelDTO in arrayList) {
                linkedHashMap[commentLabelDTO.labelName ?: ""] = commentLabelDTO.labelContent ?: ""
            }
        }
        // sb mirrors the plain text so the label keys can be highlighted at the right offsets
        val sb = StringBuilder("")
        val spannableStringBuilder = SpannableStringBuilder()
        if (!commentListResponseDTO.commentContent.isNullOrEmpty()) {
            // The trailing newline makes the first label line start on its own row below the
            // content.
            spannableStringBuilder.append(commentListResponseDTO.commentContent).append("\n")
            sb.append(commentListResponseDTO.commentContent)
            sb.append("\n")
        }
        // Each label prints as "key:value" followed by a newline.
        for ((key, value) in linkedHashMap) {
            spannableStringBuilder.append("$key:$value\n")
            // The span starts at sb.length, which still holds only the text before this line, and
            // covers just the key. For example, content "Nice" plus "\n" makes sb 5 long, so key
            // "Size" is colored over 5..9.
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.theme_color)),
                sb.length,
                key.length + sb.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            sb.append("$key:$value\n")
        }
        // Drops the final newline left by the last appended line, so "Nice\nSize:M\n" ends as
        // "Nice\nSize:M". The key spans stay in range because a ":" always follows each key.
        if (spannableStringBuilder.length > 0) {
            spannableStringBuilder.delete(spannableStringBuilder.length - 1, spannableStringBuilder.length)
        }
        val imageInfos = commentListResponseDTO.imageInfos
        // The fixed fallback text is added only when there is neither text nor any image entry, so
        // a comment with only a video still gets it.
        if (spannableStringBuilder.length == 0 && imageInfos.isNullOrEmpty()) {
            spannableStringBuilder.append("\u8be5\u7528\u6237\u89c9\u5f97\u5546\u54c1\u5f88\u8d5e")
        }
        // The text view can only end up hidden when image entries exist but there is no content
        // and no label with content.
        if (spannableStringBuilder.length == 0) {
            textView.setVisible(false)
        } else {
            textView.setVisible(true)
            textView.text = spannableStringBuilder
        }
        // A null or empty video URL hides the player; otherwise it is shown and configured below.
        if (commentListResponseDTO.commentVideo.isNullOrEmpty()) {
            val frameLayout = findViewById<PreviewVideo>(R.id.commentVideo)
            // Each visibility change is also passed to
            // VdsAgent.onSetViewVisibility.
            frameLayout.visibility = View.GONE
            VdsAgent.onSetViewVisibility(frameLayout, View.GONE)
        } else {
            val frameLayout2 = findViewById<PreviewVideo>(R.id.commentVideo)
            frameLayout2.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(frameLayout2, View.VISIBLE)
            val marginLayoutParams =
                findViewById<PreviewVideo>(R.id.commentVideo).progressBar.layoutParams as ViewGroup.MarginLayoutParams
            // Sets the player's progress bar bottom margin to 2 dp, converted to pixels for this
            // device.
            marginLayoutParams.bottomMargin = DpUtil.dp2px(this, 2.0f)
            findViewById<PreviewVideo>(R.id.commentVideo).progressBar.layoutParams = marginLayoutParams
            // A new ImageView receives Glide's load of the video URL and is then set as the
            // player's thumbnail.
            val imageView2 = ImageView(this)
            Glide.with(this).load(commentListResponseDTO.commentVideo).into(imageView2)
            val previewVideo = findViewById<PreviewVideo>(R.id.commentVideo)
            previewVideo.setDismissControlTime(2000)
            previewVideo.setIsTouchWiget(false)
            previewVideo.setRotateViewAuto(false)
            previewVideo.setThumbImageView(imageView2)
            previewVideo.setLockLand(true)
            previewVideo.setSeekRatio(1.0f)
            findViewById<PreviewVideo>(R.id.commentVideo).setUp(commentListResponseDTO.commentVideo, false, "")
            // Opens the preview at index 0 of imageInfos, which is the first image entry rather
            // than the video. When imageInfos is null or empty, the tap does nothing because
            // openPreviewAt returns early.
            findViewById<PreviewVideo>(R.id.commentVideo).clickWithTrigger { openPreviewAt(0, commentListResponseDTO) }
        }
        val imageInfos2 = commentListResponseDTO.imageInfos
        if (!imageInfos2.isNullOrEmpty()) {
            val size = commentListResponseDTO.imageInfos!!.size
            for (i in 0 until size) {
                val imageInfoVO = commentListResponseDTO.imageInfos!![i]
                // Only entries whose type is exactly "image/jpeg" get a view, but i counts every
                // entry. The index passed to openPreviewAt therefore matches the entry's position
                // in the full list: with a non-jpeg entry followed by a jpeg, the image opens the
                // preview at 1.
                if (imageInfoVO.type == "image/jpeg") {
                    val imageView3 = ImageView(this)
                    imageView3.adjustViewBounds = true
                    // Full width with wrap-content height; adjustViewBounds lets the view keep the
                    // image's aspect ratio when it scales.
                    val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    Glide.with(this)
                        .load(imageInfoVO.url)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView3)
                    // Image views are appended to imageVideoContainer in list order.
                    findViewById<LinearLayout>(R.id.imageVideoContainer).addView(imageView3, layoutParams)
                    imageView3.clickWithTrigger { openPreviewAt(i, commentListResponseDTO) }
                }
            }
        }
        // These three are nullable and checked before use, so a layout without them skips their
        // setup; evSpu and ivAddCart below are used without that check.
        val imageView4: ImageView? = findViewById(R.id.evSpuIv)
        val textView4: TextView? = findViewById(R.id.evSpuTitle)
        val textView5: TextView? = findViewById(R.id.evSpuSp)
        if (imageView4 != null) {
            HGImageLoaderManager.load(
                ImageLoaderOptions.Builder(imageView4, commentListResponseDTO.mainImg ?: "")
                    .setDimension(6)
                    .setPlaceholder(R.drawable.placeholder)
                    .build()
            )
        }
        // Tapping the product row opens the product detail for the response's spuId and skuId.
        findViewById<ConstraintLayout>(R.id.evSpu).clickWithTrigger {
                ActivityLauncher.openProductDetail(
                    this@EvaluationDetailActivity,
                    commentListResponseDTO.spuId,
                    commentListResponseDTO.skuId
                )
            }
        if (textView4 != null) {
            textView4.text = commentListResponseDTO.title ?: ""
        }
        if (textView5 != null) {
            // attrList entries are joined with single spaces.
            textView5.text = StringUtils.join(" ", commentListResponseDTO.attrList)
        }
        // Each tap creates a new SkuInfoFragment for this product and shows it under the tag
        // "add_card".
        findViewById<ImageView>(R.id.ivAddCart).clickWithTrigger {
                val skuInfoFragment = SkuInfoFragment()
                skuInfoFragment.setSpuInfo(commentListResponseDTO.spuId, 1, commentListResponseDTO.skuId)
                skuInfoFragment.show(supportFragmentManager, "add_card")
            }
    }

    /**
     * Nothing is attached here; all click handlers are set in showEvaluationInfo once data
     * arrives.
     */
    override fun initListener() {
    }

    override fun initView() {
        // Sets a fixed title string.
        titleView.setTitle("\u6652\u5355\u8be6\u60c5")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_evaluation_detail
    }

    /**
     * The observer is registered before the request and is tied to this activity's lifecycle. It
     * ignores null values, and each non-null value reruns showEvaluationInfo.
     */
    override fun loadData() {
        detailViewModel.evaluationDetail.observe(this, Observer<CommentListResponseDTO> { commentListResponseDTO ->
            if (commentListResponseDTO != null) {
                showEvaluationInfo(commentListResponseDTO)
            }
        })
        // Starts the fetch with evaluationId, which may be the empty default.
        detailViewModel.getEvaluationById(evaluationId)
    }

    /**
     * Maps every imageInfos entry, whatever its type, into a Photo. Each Photo uses url for its
     * first three arguments, zeros for the numeric ones and type as the last, and the preview then
     * opens at index i. With no entries, no preview opens.
     */
    fun openPreviewAt(i: Int, commentListResponseDTO: CommentListResponseDTO) {
        val arrayList = commentListResponseDTO.imageInfos?.map { imageInfoVO ->
            Photo(imageInfoVO.url, Uri.parse(imageInfoVO.url), imageInfoVO.url, 0L, 0, 0, 0L, 0L, imageInfoVO.type)
        }
        if (arrayList.isNullOrEmpty()) {
            return
        }
        // Passes a new ArrayList built from the mapped list.
        PreviewActivity.start(this, ArrayList(arrayList), i, 0)
    }

    /**
     * Releases all players held by GSYVideoManager when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
    }

    /**
     * Pause and resume are forwarded to GSYVideoManager, so playback follows the activity's
     * lifecycle.
     */
    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume(false)
    }
}
