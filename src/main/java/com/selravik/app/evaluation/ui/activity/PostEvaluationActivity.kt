/*
 * Runs the screen where a user writes and posts an evaluation of one product, with text, label
 * entries and up to nine photos or one video. The product arrives in the "comment_info" extra and
 * optional pre-picked media in "photos". loadData checks these, fills the product header, wires
 * the title buttons and observers, and requests the labels for the product's spuId. Camera,
 * preview and picker results all rewrite the shared imageAdapter data, and updateImageList then
 * re-syncs the add tile. Posting reads the edit views into a PostCommentRequest, while both Back
 * and the title's left button go through confirmExit.
 */
package com.selravik.app.evaluation.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.getTextContent
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.extensions.safeLaunch
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.comm.view.dialog.LuckPanHitDialog
import com.selravik.app.comm.view.pan.ActivityInfoDto
import com.selravik.app.comm.view.pan.LuckPanDialog
import com.selravik.app.comm.view.pan.api.LotteryService
import com.selravik.app.comm.view.pan.dto.LotteryInfoDto
import com.selravik.app.evaluation.adapter.ChooseImageAdapter
import com.selravik.app.evaluation.dialog.ChooseSourceDialog
import com.selravik.app.evaluation.dialog.ConfirmDialog
import com.selravik.app.evaluation.dto.request.CommentLabel
import com.selravik.app.evaluation.dto.request.PostCommentRequest
import com.selravik.app.evaluation.dto.response.CommentSpuResponseDTO
import com.selravik.app.evaluation.viewmodel.EvaluationPromoVM
import com.selravik.app.evaluation.viewmodel.PostVM
import com.selravik.app.evaluation.widget.EditController
import com.selravik.app.evaluation.widget.LabelEvaluation
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.image.glide.GlideEngine
import com.selravik.commonlib.utils.DialogManager
import com.selravik.commonlib.utils.LoadingDialogUtil
import com.selravik.commonlib.utils.StringUtils
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.config.ApiServiceProvider
import com.selravik.group.dialog.MissDialog
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PostEvaluationActivity : CommonTitleAppActivity() {
    var chooseSourceDialog: ChooseSourceDialog? = null
    /**
     * Footer tile that opens the source chooser; updateImageList hides it once nine items are
     * chosen.
     */
    private var addImageView: View? = null
    lateinit var editController: EditController
    private var commentInfo: CommentSpuResponseDTO? = null
    /**
     * Reset to false on every press of the post button and set to true only for a member with the
     * promo active and enough content.
     */
    var forceSubmit = false
    var activityInfo: ActivityInfoDto? = null
    var lotteryInfo: LotteryInfoDto? = null
    val imageAdapter = ChooseImageAdapter()
    val postViewModel: PostVM by viewModels()
    val evaluationPromoVM: EvaluationPromoVM by viewModels()
    /**
     * Built once on first use; confirmExit shows it when there is something to lose.
     */
    private val confirmDialog: ConfirmDialog by lazy(ConfirmDialogProvider(this))

    override fun getLayoutId(): Int {
        return R.layout.activity_post_evaluation
    }

    override fun initListener() {
    }

    override fun initView() {
        val recyclerView = findViewById<RecyclerView>(R.id.rv_choose_images)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The RecyclerView is passed so the tile gets its layout params, but it is not attached,
        // because the adapter owns it as a footer.
        this.addImageView = LayoutInflater.from(this).inflate(R.layout.item_add_image, findViewById<RecyclerView>(R.id.rv_choose_images), false)
        val view = this.addImageView
        if (view != null) {
            view.clickWithTrigger(block = ChooseSourceClickHandler(this))
        }
        // In BaseQuickAdapter, index -1 appends the footer and orientation 0 lays it out
        // horizontally to match the list.
        imageAdapter.addFooterView(this.addImageView, -1, 0)
        findViewById<RecyclerView>(R.id.rv_choose_images).addItemDecoration(object : RecyclerView.ItemDecoration() {
            // 7 dp in pixels, for example 21 px on a density-3.0 screen.
            private val itemSpace = (7 * resources.displayMetrics.density).toInt()

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val childLayoutPosition = parent.getChildLayoutPosition(view)
                // itemCount includes the footer, so with two photos it is 3: positions 0 and 1 get
                // a 7 dp right gap and the last item, the add tile, gets none.
                if (childLayoutPosition == parent.adapter!!.itemCount - 1) {
                    outRect.right = 0
                } else {
                    outRect.right = itemSpace
                }
            }
        })
        imageAdapter.setOnItemChildClickListener(RemoveImageListener(this))
        imageAdapter.itemClickWithTrigger { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
            previewImage(position)
        }
        recyclerView.adapter = imageAdapter
    }

    override fun loadData() {
        titleView.setTitle("晒单")
        titleView.setLeftListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View) {
                VdsAgent.onClick(this, view)
                confirmExit()
            }
        })
        titleView.setRightText("发表")
        titleView.setRightTextColor(ContextCompat.getColor(this, R.color.theme_color))
        titleView.setRightTvListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View) {
                VdsAgent.onClick(this, view)
                // Any photo or at least 10 characters of text qualifies for the promo reward
                var contentLength = 0
                val isContentEnough: Boolean
                // Text is counted only when no media is chosen, so contentLength stays 0 whenever
                // images exist.
                if (imageAdapter.data.isNullOrEmpty()) {
                    val editContent = findViewById<LinearLayout>(R.id.ll_edit_content)
                    // Children are walked from last to first, and the loop stops once 10
                    // characters are reached. For example, a label with 7 characters plus a text
                    // field with 4 gives 11 and ends the scan.
                    for (childIndex in editContent.childCount - 1 downTo 0) {
                        val childAt = findViewById<LinearLayout>(R.id.ll_edit_content).getChildAt(childIndex)
                        if (childAt is LabelEvaluation) {
                            contentLength += childAt.getEditContent().length
                        } else if (childAt is EditText) {
                            contentLength += childAt.getTextContent().length
                        }
                        if (contentLength >= 10) {
                            break
                        }
                    }
                    isContentEnough = contentLength >= 10
                } else {
                    isContentEnough = true
                }
                forceSubmit = false
                // The empty-content warning needs all three to be empty, so once labels are loaded
                // a post with no text and no media still goes ahead.
                if (postViewModel.labelListResponse.value.isNullOrEmpty() && imageAdapter.data.isNullOrEmpty() && contentLength == 0) {
                    ToastUtils.show(this@PostEvaluationActivity, "请输入内容或者选择图片/视频")
                } else if (evaluationPromoVM.rightLiveData.value == true && evaluationPromoVM.getPromoConfig() != null) {
                    val userManager = BaseApplication.getInstance().applicationComponent.userManager()
                    if (userManager.isMember()) {
                        if (isContentEnough) {
                            forceSubmit = true
                            submitComment()
                        } else {
                            // A member with too little content is asked to add more; only the
                            // dialog's trailing callback submits, and it leaves forceSubmit false.
                            val commentText = evaluationPromoVM.getPromoConfig()?.commentText ?: ""
                            DialogManager.showConfirmDialog(this@PostEvaluationActivity, commentText, "", "继续晒单", null, "放弃红包") { submitComment() }
                        }
                    } else {
                        // A non-member is offered membership; that button's callback is empty and
                        // the other button submits.
                        val openMemberText = evaluationPromoVM.getPromoConfig()?.openMemberText ?: ""
                        DialogManager.showConfirmDialog(this@PostEvaluationActivity, openMemberText, "", "开通会员", {}, "继续发表") { submitComment() }
                    }
                } else {
                    submitComment()
                }
            }
        })
        this.commentInfo = intent.getParcelableExtra("comment_info")
        val commentSpuResponseDTO = this.commentInfo
        // Without the extra or its spuId the screen closes at once, and the non-null assertions
        // below rely on this guard.
        if (commentSpuResponseDTO == null || commentSpuResponseDTO.spuId == null) {
            finish()
            return
        }
        val mainImg = commentInfo!!.mainImg ?: ""
        HGImageLoaderManager.load(ImageLoaderOptions.Builder(findViewById<ImageView>(R.id.iv_sku), mainImg).setCornerDimension(3).setPlaceholder(R.drawable.placeholder).build())
        val textView = findViewById<TextView>(R.id.tv_sku_title)
        textView.text = commentInfo!!.title
        val textView2 = findViewById<TextView>(R.id.tv_sku_specification)
        textView2.text = StringUtils.join(",", commentInfo!!.attrList)
        // Media pre-picked by the caller goes through fillImages so that videos come first.
        val photos = intent.getParcelableArrayListExtra<Photo>("photos")
        if (photos != null) {
            fillImages(photos)
        }
        val linearLayout = findViewById<LinearLayout>(R.id.ll_edit_content)
        // confirmExit reads editController.contentLength, so this assignment must run before any
        // exit check.
        this.editController = EditController(linearLayout)
        postViewModel.labelListResponse.observe(this, LabelListObserver(this))
        postViewModel.hintConfigResponse.observe(this, CommentHintObserver(this))
        postViewModel.postResult.observe(this, PostResultObserver(this))
        evaluationPromoVM.rightLiveData.observe(this, PromoViewObserver(this))
        // Labels are fetched by spuId and arrive through LabelListObserver.
        postViewModel.getLabList(commentInfo!!.spuId!!)
        findViewById<EditText>(R.id.et_evaluation).requestFocus()
        evaluationPromoVM.initHeaderView(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored.
        if (Activity.RESULT_OK == resultCode) {
            // Code 98 returns one camera capture: a video is inserted at index 0 to keep videos
            // first, and a photo is appended.
            if (requestCode == 98) {
                val photo = data!!.getParcelableExtra<Photo>("camera_result")
                if (photo != null) {
                    if (photo.type.contains("video")) {
                        imageAdapter.addData(0, photo)
                    } else {
                        imageAdapter.addData(photo)
                    }
                    updateImageList()
                }
            } else if (requestCode == 99) {
                // The preview returns the whole list, which replaces the adapter data; a missing
                // or empty list leaves the current data untouched.
                val previewPhotos = data!!.getParcelableArrayListExtra<Photo>("preview_data")
                if (!previewPhotos.isNullOrEmpty()) {
                    imageAdapter.setNewData(previewPhotos)
                    updateImageList()
                }
            } else if (requestCode == 101) {
                // 101 is the same number launchPhotoPicker passes last.
                val resultPhotos = data!!.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                if (!resultPhotos.isNullOrEmpty()) {
                    fillImages(resultPhotos!!)
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key is consumed so Back goes through the same exit check
        // as the title bar.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The comparator maps a video to 0 and anything else to 1, so the difference is -1, 0 or 1.
     * sortWith is stable, so [photo A, video V, photo B] becomes [V, A, B].
     */
    private fun fillImages(photos: ArrayList<Photo>) {
        // Videos go before photos
        photos.sortWith(Comparator { first, second ->
            (if (first.type.contains("video")) 0 else 1) - (if (second.type.contains("video")) 0 else 1)
        })
        imageAdapter.setNewData(photos)
        updateImageList()
    }

    /**
     * The current selection is passed back in so the album opens with it checked. It allows nine
     * items in all, at most one video of 3 to 15 seconds, and the result returns under request
     * code 101.
     */
    fun launchPhotoPicker() {
        val selectedPhotos = ArrayList(imageAdapter.data)
        EasyPhotos.createAlbum(this, false, GlideEngine.getInstance()).setFileProviderAuthority("com.selravik.app.fileprovider").setPictureCount(9).setCount(9).setVideoCount(1).setVideo(true).setVideoMinSecond(3).setVideoMaxSecond(15)
            .setMinFileSize(0L).setSelectedPhotos(selectedPhotos).setOriginalMenu(false, false, null).start(101)
    }

    /**
     * The hint starts with three spaces, and the first one is replaced by an edit icon drawn
     * centred on the text line.
     */
    fun setEvaluationHint(hint: String) {
        val editIconSpan = object : ImageSpan(this, R.drawable.ic_edit, DynamicDrawableSpan.ALIGN_CENTER) {
            override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
                val drawable = drawable
                val fontMetricsInt = paint.fontMetricsInt
                // The text's centre is y + (ascent + descent) / 2, with ascent negative. For y=50,
                // ascent=-40 and descent=10 it is 35, and a 24 px icon is then moved to 35 - 12 =
                // 23.
                val centerY = (fontMetricsInt.descent + y + y + fontMetricsInt.ascent) / 2
                val translateY = centerY - drawable!!.bounds.bottom / 2
                canvas.save()
                canvas.translate(x, translateY.toFloat())
                drawable.draw(canvas)
                canvas.restore()
            }
        }
        val spannableStringBuilder = SpannableStringBuilder("   ").append(hint)
        spannableStringBuilder.setSpan(editIconSpan, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val editText = findViewById<EditText>(R.id.et_evaluation)
        editText.hint = spannableStringBuilder
    }

    fun previewImage(position: Int) {
        // A copy is passed so the preview cannot change the adapter's list directly.
        val photos = ArrayList(imageAdapter.data)
        PreviewActivity.start(this, photos, position, 1)
    }

    /**
     * Runs on the IO dispatcher because submit().get() blocks. A null url becomes an empty string,
     * and any failure falls back to decoding the about_app drawable.
     */
    suspend fun loadBitmap(url: String?): Bitmap = withContext(Dispatchers.IO) {
        try {
            Glide.with(this@PostEvaluationActivity).asBitmap().load(url ?: "").error(R.drawable.about_app).submit().get()
        } catch (e: Exception) {
            BitmapFactory.decodeResource(resources, R.drawable.about_app)
        }
    }

    fun dismissLoading() {
        LoadingDialogUtil.dismiss()
    }

    /**
     * Closes this screen and opens the comments page on tab index 1, passing along whether to
     * check notifications.
     */
    fun navigateToComments(checkNotification: Boolean) {
        finish()
        ARouter.getInstance().build("/pages/my/comments").withInt("defaultIndex", 1).withBoolean("check_notification", checkNotification).navigation(this)
    }

    fun updateImageList() {
        // The add tile is hidden at nine or more items and shown again below that.
        if (imageAdapter.data.size >= 9) {
            val view = this.addImageView
            if (view != null) {
                view.visibility = View.GONE
                VdsAgent.onSetViewVisibility(view, View.GONE)
            }
        } else {
            val view2 = this.addImageView
            if (view2 != null) {
                view2.visibility = View.VISIBLE
                VdsAgent.onSetViewVisibility(view2, View.VISIBLE)
            }
        }
        // Posted so the scroll runs after the adapter has laid out the change. itemCount includes
        // the footer, so this lands on the last item.
        findViewById<RecyclerView>(R.id.rv_choose_images).post {
            findViewById<RecyclerView>(R.id.rv_choose_images).scrollToPosition(imageAdapter.itemCount - 1)
        }
    }

    /**
     * Shows the won prize. On confirm it follows the prize's jumpUrl and closes, or goes to the
     * comments page when the link is empty.
     */
    fun showPrizeHit(lotteryInfoDto: LotteryInfoDto?) {
        val luckPanHitDialog = LuckPanHitDialog()
        luckPanHitDialog.prize = lotteryInfoDto?.prizeInfo
        luckPanHitDialog.show(supportFragmentManager, "dialog_luck_pan_hit")
        luckPanHitDialog.onHitCallback = {
            val jumpUrl = lotteryInfoDto?.prizeInfo?.jumpUrl
            if (!jumpUrl.isNullOrEmpty()) {
                BizRouterUtil.navigate(this, lotteryInfoDto?.prizeInfo?.jumpUrl, null)
                finish()
            } else {
                navigateToComments(true)
            }
        }
    }

    fun showHitFailDialog() {
        val missDialog = MissDialog()
        missDialog.show(supportFragmentManager, "dialog_luck_pan_hit_fail")
        // Configured after show; whatever the user does, its action leads to the comments page
        // with notification checking on.
        missDialog.configure(R.drawable.ic_crying, getString(R.string.dialog_luck_pan_hit_fail), null, getString(R.string.known_btn), false, false)
        missDialog.actionCallback = { navigateToComments(true) }
    }

    /**
     * The spin-end listener and the config block share one LotteryService instance. The block runs
     * in lifecycleScope, so it is cancelled if this activity is destroyed.
     */
    fun showPan(checkNotification: Boolean) {
        val luckPanDialog = LuckPanDialog()
        val service = ApiServiceProvider.getService(LotteryService::class.java)
        // The pan opens only when the post-comment event has prizes. Otherwise the user goes
        // straight to comments. The event info is kept because the spin needs its prizes.
        luckPanDialog.setRotateEndListener(PostEvaluationRotateEndListener(this, service))
        lifecycleScope.safeLaunch(ShowPanConfigBlock(this, service, checkNotification, luckPanDialog))
    }

    fun submitComment() {
        // The loading dialog opened here is closed only through dismissLoading.
        LoadingDialogUtil.show(this, null)
        val labels: List<CommentLabel>?
        if (postViewModel.labelListResponse.value.isNullOrEmpty()) {
            labels = null
        } else {
            // Label objects are keyed by labelName, so if two share a name only the last is kept.
            // Each edit view writes its text into the matching object in place, and labels with no
            // view keep their current labelContent, with null sent as an empty string.
            val labelMap = postViewModel.labelListResponse.value!!.associateBy { it.labelName }
            val linearLayout = findViewById<LinearLayout>(R.id.ll_edit_content)
            for (childIndex in linearLayout.childCount - 1 downTo 0) {
                val childAt = findViewById<LinearLayout>(R.id.ll_edit_content).getChildAt(childIndex)
                if (childAt is LabelEvaluation) {
                    labelMap[childAt.labelName]?.labelContent = childAt.getEditContent()
                }
            }
            labels = labelMap.map { CommentLabel(it.value.id, it.value.score, it.value.labelContent ?: "") }
        }
        val barcode = commentInfo!!.barcode
        val editText = findViewById<EditText>(R.id.et_evaluation)
        val content = editText.getTextContent()
        val id = commentInfo!!.id
        val orderId = commentInfo!!.orderId
        val skuId = commentInfo!!.skuId
        val spuId = commentInfo!!.spuId
        // Two positional nulls are passed between the id and the labels; the chosen media goes
        // separately to postEvaluation.
        val postCommentRequest = PostCommentRequest(barcode, content, id, null, null, labels, orderId, skuId, spuId)
        postViewModel.postEvaluation(postCommentRequest, imageAdapter.data)
    }

    private fun confirmExit() {
        // The screen closes without asking only when there is no media and the main editor is
        // empty; otherwise the confirm dialog is shown.
        if (imageAdapter.data.isNullOrEmpty()) {
            if (editController.contentLength == 0) {
                finish()
                return
            }
        }
        confirmDialog.show(supportFragmentManager, "confirm")
    }

    companion object {
        /**
         * photos may be null, and loadData then skips filling the image list.
         */
        fun start(context: Context, commentInfo: CommentSpuResponseDTO, photos: ArrayList<Photo>?) {
            val intent = Intent(context, PostEvaluationActivity::class.java)
            intent.putExtra("photos", photos)
            intent.putExtra("comment_info", commentInfo)
            context.startActivity(intent)
        }
    }
}
