/*
 * Shows a vertical, page-at-a-time feed of videos, fetching pages from TalentArticleVM and playing
 * only the page on screen. initView wires the paging layout manager, the adapter and a
 * PreloadCenter. loadData requests page 0 and observes articleContentDTO, which feeds every page
 * into the adapter, including pages that later load-more calls request through PreloadCenter.
 * Selecting a page runs startPlay, which starts its video and fetches its article so the adapter
 * can show that video's products. Tapping a product opens product detail with request code 99 and
 * passes the playback state; onActivityResult restores it, and isNavigatingAway keeps onPause from
 * pausing during that jump.
 */
package com.selravik.video

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.common.SpuDTO
import com.selravik.common.preload.PreloadCenter
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.community.viewmodel.TalentArticleVM
import com.selravik.video.adapter.HGVideoAdapter
import com.selravik.video.adapter.OnAdapterClick
import com.selravik.video.adapter.VideoSpuAdapter
import com.selravik.video.widget.HGVideoView
import com.selravik.video.widget.OnViewPagerListener
import com.selravik.video.widget.ShareVideoState
import com.selravik.video.widget.ViewPagerLayoutManager
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import kotlinx.android.synthetic.main.activity_video.*

@Route(path = "/pages/video/intro")
class VideoActivity : CommonTitleAppActivity() {
    // Next page to request; it only advances when a response adds rows, so a page that adds
    // nothing is requested again.
    private var pageIndex = 0
    // Copied from each response's last flag; while true, load-more shows an end toast instead of
    // fetching.
    private var isLastPage = false
    private lateinit var layoutManager: ViewPagerLayoutManager
    private var pageSize = 10
    private val adapter: HGVideoAdapter = HGVideoAdapter()
    // 当前video的位置
    private var currentPosition = 0
    // 标记是否正在跳转商品详情
    private var isNavigatingAway = false
    // Read from the "aId" extra; it is both the first row's id and the article filter for the list
    // query.
    private var articleId: String? = null
    private lateinit var preloadCenter: PreloadCenter

    private val talentArticleVM: TalentArticleVM by viewModels()
    override fun getLayoutId(): Int = R.layout.activity_video

    override fun initListener() {
        with(refreshVideo){
            setOnLoadMoreListener {
                // Once the server reports the last page, the footer is switched to its
                // no-more-data state.
                if (isLastPage) {
                    ToastUtils.showBottomToast(baseContext, getString(R.string.refresh_in_the_end))
                    refreshVideo.finishLoadMoreWithNoMoreData()
                } else {
                    preloadCenter.triggerLoadMore()
                }
            }
        }
        layoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {
                startPlay(this@VideoActivity, 0)
            }

            // Releases the video only when the page leaving is the one recorded as current.
            override fun onPageRelease(isNext: Boolean, position: Int) {
                if (currentPosition == position) {
                    getCurrentVideoView()?.release()
                }
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                // Reselecting the page already playing would restart it, so it is ignored.
                if (currentPosition == position) {
                    return
                }
                startPlay(this@VideoActivity, position)
            }
        })
        adapter.setOnAdapterClick(object : OnAdapterClick {
            override fun onItemClick(
                adapter: VideoSpuAdapter,
                view: View,
                position: Int
            ) {
                // Product rows come from setSpuData in startPlay, so each is treated as a SpuDTO.
                val spuDto = adapter.data[position] as SpuDTO
                // 设置标记，防止暂停
                isNavigatingAway = true
                val postcard = ARouter.getInstance().build("/pages/product/detail")
                    .withString("spuId", spuDto.spuId.toString())
                // 正在播放时带上播放状态
                getCurrentVideoView()?.takeIf {
                    it.getGSYVideoManager()?.isPlaying == true
                }?.let { postcard.withParcelable("videoState", it.getVideoState()) }
                // Request code 99 is the one onActivityResult checks before restoring state.
                postcard.navigation(this@VideoActivity, 99)
            }
        })
    }

    companion object {
        /**
         * Playback targets getCurrentVideoView, so this relies on the selected page being child 0
         * of the layout manager; currentPosition is updated here so the pager callbacks can
         * compare against it.
         */
        private fun startPlay(activity: VideoActivity, position: Int) {
            activity.getCurrentVideoView()?.startPlayLogic()
            activity.currentPosition = position
            activity.getCurrentVideoView()?.setPlayTag("VIDEO_LIST")
            activity.getCurrentVideoView()?.setPlayPosition(position)
            // 加载全部SPU
            val infoVO: VideoInfoVO? = activity.adapter.data[position]
            // A missing row or id falls back to an empty id string.
            val id = infoVO?.id?.toString() ?: ""
            activity.talentArticleVM.getArticle(id)
            activity.talentArticleVM.articleInfo.observe(activity, Observer {
                // Each articleInfo emission replaces the adapter's product list with that
                // article's spus.
                activity.adapter.setSpuData(it.spus)
            })
        }
    }


    override fun initView() {
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)
        articleId = intent.getStringExtra("aId")
        commonTitleView.setVisible(false)
        layoutManager = ViewPagerLayoutManager(this, RecyclerView.VERTICAL)
        videoRv.layoutManager = layoutManager
        videoRv.adapter = adapter
        videoClose.clickWithTrigger { _: ImageView ->
            finish()
        }
        // PreloadCenter gets the refresh layout and adapter; the callback below supplies the
        // actual fetch.
        preloadCenter = PreloadCenter(refreshVideo, adapter)
        // 设置加载更多回调（业务逻辑）
        preloadCenter.setLoadMoreCallback {
            // Uses the current pageIndex, which the loadData observer advances after each
            // non-empty page.
            talentArticleVM.getVideoList(null, articleId?.toLong(), pageIndex, pageSize)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with data from the product detail request (code 99) is handled.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 99) {
            val videoState = data.getParcelableExtra<ShareVideoState>("videoState")
            getCurrentVideoView()?.takeIf { videoState != null }?.let {
                // The view is reset before the saved state is applied to it.
                it.resetGSY()
                it.setShareVideoState(videoState!!)
                // 如果点击跳转前处于播放状态，恢复时进行同步播放
                if (videoState.isCurrentPlay && it.getGSYVideoManager().isPlaying.not()) {
                    it.setSeekOnStart(videoState.startPosition)
                    it.startPlayLogic()
                    return
                } else {
                    // 跳转前处于非播放状态 还是需要换回去暂停状态
                    if (videoState.gsyStatePos == GSYVideoView.CURRENT_STATE_PAUSE) {
                        it.showPauseState()
                        GSYVideoManager.onResume(false)
                    }
                }
            }
        }

    }

    public override fun onDestroy() {
        super.onDestroy()
        layoutManager ?: return
        getCurrentVideoView()?.release()
    }

    override fun onPause() {
        super.onPause()
        // 如果是跳转商品详情则不暂停
        if (!isNavigatingAway) {
            getCurrentVideoView()?.onVideoPause()
        }
    }

    override fun onResume() {
        super.onResume()
        // Cleared on return so that later backgrounding pauses as normal.
        isNavigatingAway = false
        getCurrentVideoView()?.onVideoResume(false)
    }



    override fun loadData() {
        talentArticleVM.getVideoList(null, articleId?.toLong(), pageIndex, pageSize)
        talentArticleVM.articleContentDTO.observe(this, Observer {
            // A null response only stops the load-more spinner.
            if (it == null) { refreshVideo.finishLoadMore(); return@Observer }
            val title = intent.getStringExtra("articleTitle")
            val url = intent.getStringExtra("articleVideo")
            // The opening row is built from the intent's title and video extras plus articleId,
            // with no products.
            val itemVO = VideoInfoVO(articleId?.toLong(), url, title, null)
             // 转换服务器返回的文章列表为VideoInfoVO
            val list = ArrayList<VideoInfoVO>()
            // Example: page 0 with 10 server items gives 11 rows and replaces the data; page 1
            // with 10 items appends 10.
            if (pageIndex == 0) list.add(itemVO)
            list.addAll(it.data?.map { innerDTO->VideoInfoVO(innerDTO.id,innerDTO.articleVideo,innerDTO.articleTitle,innerDTO.spus) }.orEmpty())


            if (list.isNotEmpty()) {
                if (pageIndex == 0) {
                    adapter.setNewData(list)
                } else {
                    adapter.addData(list)
                }
                pageIndex++
            }
            // isLastPage is updated even when the page added no rows.
            isLastPage = it.last
            refreshVideo.finishLoadMore()
        })
    }

    // The page on screen is taken to be child 0; the result is null if there is no child or it has
    // no itemHgVideo view.
    private fun getCurrentVideoView(): HGVideoView? =
        layoutManager.getChildAt(0)?.findViewById(R.id.itemHgVideo)
}
