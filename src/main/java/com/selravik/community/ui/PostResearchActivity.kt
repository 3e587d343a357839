/*
 * Screen for composing a post from text plus up to nine chosen images or one video, then
 * submitting it through PostResearchVM. initView builds a horizontal media strip whose footer tile
 * opens a source dialog; camera, album and preview screens report back through onActivityResult.
 * Each of those results rewrites imageAdapter.data, which is the one shared list of selected
 * media, and then calls refreshImageViews. The publish button set up in loadData checks that text
 * or media exists, shows a loading dialog and hands both to the view model; the postResult
 * observer closes the dialog and, on success, navigates away. The back key and the title's left
 * button both go through confirmExit.
 */
package com.selravik.community.ui

import android.app.Activity
import android.content.Intent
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
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.createExtrasDelegate
import com.selravik.extensions.getTextContent
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.evaluation.adapter.ChooseImageAdapter
import com.selravik.app.evaluation.dialog.ChooseSourceDialog
import com.selravik.app.evaluation.dialog.ConfirmDialog
import com.selravik.app.evaluation.ui.activity.CameraActivity
import com.selravik.app.evaluation.ui.activity.PreviewActivity
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.image.glide.GlideEngine
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.LoadingDialogUtil
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.community.dto.PostResearchRequest
import com.selravik.community.viewmodel.PostResearchVM
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo

@Route(path = "/pages/research/post")
class PostResearchActivity : CommonTitleAppActivity() {

    /**
     * Created lazily on first access and scoped to this activity.
     */
    private val postViewModel by viewModels<PostResearchVM>()

    /**
     * Footer tile that opens the source dialog; refreshImageViews hides it once nine items are
     * selected.
     */
    private var addImageView: View? = null

    /**
     * Built on the first tap of the add tile and reused for every later tap.
     */
    private var chooseSourceDialog: ChooseSourceDialog? = null

    /**
     * Its data list is read by publish, preview, album preselection and the exit check, so every
     * media change must go through it.
     */
    private var imageAdapter: ChooseImageAdapter = ChooseImageAdapter()

    /**
     * Read from the launching intent's extras with -1L given as the default; it is also forwarded
     * to the next route after a successful post.
     */
    private val authorId: Long by createExtrasDelegate("authorId", -1L)

    private val spuId: Long by createExtrasDelegate("spuId", -1L)

    /** 确认返回弹窗 */
    private val confirmDialog: ConfirmDialog by lazy {
        // Confirming discards the draft by finishing the activity.
        ConfirmDialog().apply {
            message = "返回后，内容不会被保存\n确认继续么？"
            confirmCallback = { finish() }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_post_research
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.rv_choose_images).run {
            layoutManager = LinearLayoutManager(this@PostResearchActivity, RecyclerView.HORIZONTAL, false)
        }
        // Inflated against the RecyclerView for layout params but not attached, because the
        // adapter adds it itself as a footer.
        addImageView = LayoutInflater.from(this).inflate(R.layout.item_add_image, findViewById(R.id.rv_choose_images), false)
        addImageView?.let { imageView ->
            imageView.clickWithTrigger { _: View ->
                if (chooseSourceDialog == null) {
                    ChooseSourceDialog().apply {
                        // Passes 0 when the first item is a video, otherwise 2; checking only
                        // index 0 works because camera and album results keep any video at the
                        // front.
                        cameraCallback = {
                            val type = if (!imageAdapter.data.isNullOrEmpty() && imageAdapter.data[0].type.contains("video")) 0 else 2
                            CameraActivity.startCamera(this@PostResearchActivity, type)
                        }
                        albumCallback = { openEasyPhotos() }
                        chooseSourceDialog = this
                    }
                }
                chooseSourceDialog!!.show(supportFragmentManager, "choose_source")
            }
        }
        // The footer counts in itemCount, so the last adapter position is always the add tile.
        imageAdapter.addFooterView(addImageView, -1, LinearLayout.HORIZONTAL)
        findViewById<RecyclerView>(R.id.rv_choose_images).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val pos = parent.getChildLayoutPosition(view)
                val itemCount = parent.adapter?.itemCount ?: return
                // With two images, itemCount is 3: position 0 gets 15dp left, 1 gets 10dp left,
                // and 2 (the tile) gets 10dp left and 15dp right. With no images, position 0 is
                // also itemCount - 1, so the tile takes the first branch.
                when (pos) {
                    itemCount - 1 -> {
                        outRect.left = DpUtil.dp2px(this@PostResearchActivity , 10f)
                        outRect.right = DpUtil.dp2px(this@PostResearchActivity , 15f)
                    }
                    0 -> {
                        outRect.left = DpUtil.dp2px(this@PostResearchActivity, 15f)
                    }

                    else -> {
                        outRect.left = DpUtil.dp2px(this@PostResearchActivity, 10f)
                    }
                }
            }
        })
        // A child click removes that item, and refreshing brings the add tile back if it was
        // hidden.
        imageAdapter.setOnItemChildClickListener { _, _, position ->
            imageAdapter.data[position]
            imageAdapter.remove(position)
            refreshImageViews()
        }
        imageAdapter.itemClickWithTrigger { _: ChooseImageAdapter, _: View, position: Int -> previewImage(position) }
        findViewById<RecyclerView>(R.id.rv_choose_images).adapter = imageAdapter
        // Overrides draw so the icon sits on the middle of the text line instead of using the
        // span's own alignment.
        val span = object : ImageSpan(this, R.drawable.ic_edit, DynamicDrawableSpan.ALIGN_CENTER) {
            override fun draw(
                canvas: Canvas, text: CharSequence, start: Int, end: Int,
                x: Float, top: Int, y: Int, bottom: Int, paint: Paint
            ) {
                val drawable = drawable
                // Example: y=100, ascent=-30, descent=8 gives (200-22)/2=89; an icon 40px tall
                // then gets transY=89-20=69.
                val fm = paint.fontMetricsInt
                // Center the icon vertically on the text line
                val transY = ((y + y + fm.descent + fm.ascent) / 2
                        - drawable!!.bounds.bottom / 2)
                // Saving and restoring keeps the translation from shifting whatever is drawn after
                // the span.
                canvas.save()
                canvas.translate(x, transY.toFloat())
                drawable.draw(canvas)
                canvas.restore()
            }
        }

        // The span covers only index 0, so the icon replaces the first space and the remaining two
        // leave a gap before the hint text.
        val spannableString = SpannableStringBuilder("   ").apply {
            append("请输入内容")
        }
        spannableString.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<EditText>(R.id.et_research).hint = spannableString
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results leave the current selection untouched.
        if (Activity.RESULT_OK != resultCode) {
            return
        }
        when (requestCode) {
            // Camera result: a video goes to index 0 and images are appended, which keeps the
            // video first.
            98 -> {
                val photo = data!!.getParcelableExtra<Photo>("camera_result")
                if (photo != null) {
                    val type = photo.type
                    if (type.contains("video")) {
                        imageAdapter.addData(0, photo)
                    } else {
                        imageAdapter.addData(photo)
                    }
                    refreshImageViews()
                }
            }
            // Matches openEasyPhotos' start(101); the album was preselected with the current list,
            // so its result replaces the whole list after moving the video forward.
            101 -> {
                val resultPhotos = data!!.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                if (!resultPhotos.isNullOrEmpty()) {
                    resultPhotos?.sortWith(FillImagesComparator)
                    imageAdapter.setNewData(resultPhotos)
                    refreshImageViews()
                }
            }
            // The preview screen returns its possibly edited list, which replaces the current one;
            // an empty list is ignored.
            99 -> {
                val resultPhotos = data!!.getParcelableArrayListExtra<Photo>("preview_data")
                if (!resultPhotos.isNullOrEmpty()) {
                    imageAdapter.setNewData(resultPhotos)
                    refreshImageViews()
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key so the activity finishes only through confirmExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initListener() {
    }

    override fun loadData() {
        titleView.run {
            setTitle("研究员发布")
            setLeftListener({ confirmExit() })
            setRightText("发表")
            setRightTextColor(ContextCompat.getColor(this@PostResearchActivity, R.color.theme_color))
            setRightTvListener {
                // A post needs at least some text or one media item.
                if (imageAdapter.data.isNullOrEmpty() && this@PostResearchActivity.findViewById<EditText>(R.id.et_research).getTextContent().isEmpty()) {
                    ToastUtils.showCenterToast(this@PostResearchActivity, "请输入内容或者选择图片/视频")
                    return@setRightTvListener
                }
                LoadingDialogUtil.show(this@PostResearchActivity, null)
                val requestBody = PostResearchRequest(
                    this@PostResearchActivity.findViewById<EditText>(R.id.et_research).getTextContent(),
                    authorId = authorId,
                    spuId = spuId
                )
                // The adapter's own list is passed, not a copy.
                postViewModel.postResearch(requestBody, imageAdapter.data)
            }
        }
        // Bound to this activity's lifecycle; a failed result only closes the loading dialog and
        // keeps the draft on screen.
        postViewModel.postResult.observe(this, Observer {
            hideLoading()
            if (it.isSuccess) {
                onPublishSuccess()
            }
        })
    }

    private fun refreshImageViews() {
        // Nine matches the count limits passed to the album picker.
        if (imageAdapter.data.size >= 9) {
            addImageView?.visibility = View.GONE
        } else {
            addImageView?.visibility = View.VISIBLE
        }
        // Posting delays the scroll until after layout; itemCount - 1 is the footer position.
        findViewById<RecyclerView>(R.id.rv_choose_images).apply { post { scrollToPosition(imageAdapter.itemCount - 1) } }
    }

    private fun previewImage(position: Int) {
        // Copied so the preview screen works on its own list rather than the adapter's.
        val source = ArrayList(imageAdapter.data)
        PreviewActivity.start(this, source, position, 1)
    }

    private fun openEasyPhotos() {
        val source = ArrayList(imageAdapter.data)
        // Allows up to nine items in total, at most one video lasting 3 to 15 seconds, and
        // preselects the current media so the picker returns the full new selection.
        EasyPhotos.createAlbum(this, false, GlideEngine.getInstance())
            .setFileProviderAuthority("com.selravik.app.fileprovider")
            .setPictureCount(9)
            .setCount(9)
            .setVideoCount(1)
            .setVideo(true)
            .setVideoMinSecond(3)
            .setVideoMaxSecond(15)
            .setMinFileSize(1L)
            .setSelectedPhotos(source)
            .setOriginalMenu(false, false, null)
            .start(101)
    }

    private fun confirmExit() {
        // An empty draft exits at once without asking.
        if (imageAdapter.data.isNullOrEmpty() && findViewById<EditText>(R.id.et_research).getTextContent().isEmpty()) {
            finish()
            return
        }
        confirmDialog.show(supportFragmentManager, "confirm")
    }

    private fun onPublishSuccess() {
        com.selravik.commonlib.utils.ToastUtils.showCenterToast(BaseApplication.instance, "发表成功")
        // Opens the chooseSpu route with the same authorId, then closes this screen.
        ARouter.getInstance().build("/pages/research/chooseSpu").withLong("authorId", authorId).navigation()
        finish()
    }

    private fun hideLoading() = LoadingDialogUtil.dismiss()

    /** Moves videos to the front of the selected photos */
    private object FillImagesComparator : Comparator<Photo> {
        // A video o1 is ranked before o2 and every other pair compares equal, so the one allowed
        // video moves toward the front.
        override fun compare(o1: Photo, o2: Photo): Int {
            return if (o1.type.contains("video")) -1 else 0
        }
    }
}
