/*
 * Shows a full-screen horizontal pager of Photo items passed in by intent, with a page label, an
 * optional delete button and video playback through GSYVideoManager. start launches it for a
 * result; initData reads the extras, and initView wires a snapping RecyclerView whose scroll
 * listener keeps currentIndex and the label in step and releases a video scrolled out of view.
 * Deleting goes through a confirm dialog that removes the current item and sets hasDeleted.
 * exitPreview then returns the remaining adapter data, and otherwise finishes with no result set.
 */
package com.selravik.app.evaluation.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.app.evaluation.adapter.PreviewAdapter
import com.selravik.app.evaluation.dialog.ConfirmDialog
import com.selravik.commonlib.ui.BaseAppActivity
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.huantansheng.easyphotos.ui.widget.PreviewRecyclerView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType

class PreviewActivity : BaseAppActivity() {

    companion object {
        /**
         * A mode of 0 hides the delete button, and any other value shows it. The extra keys are
         * the ones read in initData and written back in exitPreview.
         */
        fun start(activity: Activity, photos: ArrayList<Photo>, index: Int, mode: Int) {
            val intent = Intent(activity, PreviewActivity::class.java)
            intent.putExtra("preview_data", photos)
            intent.putExtra("current_index", index)
            intent.putExtra("preview_mode", mode)
            activity.startActivityForResult(intent, 99)
        }
    }

    /**
     * Adapter position of the page on screen, updated by the scroll listener and by the delete
     * callback.
     */
    private var currentIndex = 0
    private var photos: ArrayList<Photo>? = null
    /**
     * Set once any item is removed. Only then does exitPreview return data to the caller.
     */
    private var hasDeleted = false
    private val adapter = PreviewAdapter()
    private val confirmDialog by lazy {
        ConfirmDialog().apply {
            message = "删除该图片?"
            // After a removal the index steps back by one, clamped at 0. Deleting index 2 shows
            // index 1, labelled 2, while deleting index 0 stays at 0 on the item that followed it.
            // The label's total is read from photos.
            confirmCallback = {
                this.dismissAllowingStateLoss()
                hasDeleted = true
                adapter.remove(currentIndex)
                currentIndex = Math.max(0, currentIndex - 1)
                findViewById<TextView>(R.id.tv_current_index).text =
                    this@PreviewActivity.getString(R.string.preview_current_number_easy_photos, currentIndex + 1, photos?.size)
                findViewById<PreviewRecyclerView>(R.id.rv_photos).scrollToPosition(currentIndex)
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_preview

    /**
     * Both are assigned in initView and read by the scroll listener registered there.
     */
    private lateinit var snapHelper: PagerSnapHelper
    private lateinit var layoutManager: LinearLayoutManager

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { exitPreview() }
        findViewById<ImageView>(R.id.iv_delete).clickWithTrigger {
            confirmDialog.show(supportFragmentManager, "confirm_delete")
        }
    }

    override fun initData() {
        photos = intent.getParcelableArrayListExtra("preview_data")
        currentIndex = intent.getIntExtra("current_index", 0)
        // A missing extra also reads as 0, so the delete button is hidden unless a non-zero mode
        // was passed.
        val isComeFromCamera = (0 == intent.getIntExtra("preview_mode", 0))
        if (isComeFromCamera) {
            findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
        }
        adapter.setNewData(photos)
        // The label is 1-based: index 0 of 4 photos gives 1 and 4.
        findViewById<TextView>(R.id.tv_current_index).text =
            getString(R.string.preview_current_number_easy_photos, currentIndex + 1, photos?.size)
        findViewById<PreviewRecyclerView>(R.id.rv_photos).scrollToPosition(currentIndex)
    }

    override fun initView() {
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)
        GSYVideoManager.instance().setNeedMute(false)

        layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<PreviewRecyclerView>(R.id.rv_photos).run {
            layoutManager = this@PreviewActivity.layoutManager
            adapter = this@PreviewActivity.adapter
        }
        snapHelper = PagerSnapHelper()
        // The snap helper settles each fling on one page, and the scroll listener finds that page
        // with findSnapView.
        snapHelper.attachToRecyclerView(findViewById(R.id.rv_photos))
        findViewById<PreviewRecyclerView>(R.id.rv_photos).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val view = snapHelper.findSnapView(layoutManager)
                // The label is rewritten only when the snapped position differs from currentIndex.
                if (view != null && layoutManager.getPosition(view) != currentIndex) {
                    currentIndex = layoutManager.getPosition(view)
                    findViewById<TextView>(R.id.tv_current_index).text =
                        getString(R.string.preview_current_number_easy_photos, currentIndex + 1, photos?.size)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                // The range runs from the first partly visible item to the last fully visible one.
                // A playing item that is partly off the trailing edge therefore counts as out of
                // range.
                val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                val playPosition = GSYVideoManager.instance().getPlayPosition()
                val playTag = GSYVideoManager.instance().getPlayTag()
                // Only a player tagged PreviewVideo with a position of 0 or more is checked
                // against that range.
                if (playPosition >= 0 && "PreviewVideo" == playTag && (playPosition < firstVisibleItem || playPosition > lastVisibleItem)) {
                    // 正在播放的视频滑出可见区域时释放
                    GSYVideoManager.releaseAllVideos()
                    // Every visible item rebinds after the release.
                    adapter.notifyDataSetChanged()
                }
            }
        })
        // Tapping a page leaves the preview the same way as the back button.
        adapter.tapListener = { exitPreview() }
        findViewById<PreviewRecyclerView>(R.id.rv_photos).transitionName = "image"
    }

    override fun onBackPressed() {
        exitPreview()
    }

    /**
     * RESULT_OK and a new ArrayList of the adapter's remaining items are sent only after a
     * deletion. Otherwise the caller gets the default canceled result.
     */
    private fun exitPreview() {
        if (hasDeleted) {
            val intent = Intent()
            intent.putExtra("preview_data", arrayListOf<Photo>().apply { addAll(adapter.data) })
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every player so playback stops with the screen.
        GSYVideoManager.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the shared video manager along with the activity, and onResume resumes it.
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume(false)
    }
}
