/*
 * Runs the product detail banner: a horizontal RecyclerView paged by a PagerSnapHelper and filled
 * by BannerRecyAdapter with images and an optional video, which the code treats as page 0.
 * bindViews must run before anything else, since it fetches the activity-scoped ProductDetailVM
 * and, on each SKU selection, puts the SKU image into the SPU image list and calls bindBanner.
 * bindBanner builds the adapter, snapping and listeners on its first successful call and
 * afterwards only swaps the image URLs. A scroll listener keeps the page counter, the promo tag
 * icons and video pause or resume in step with the snapped page. The videoStarted and
 * smallVideoPlaying flags control when the floating small player may be shown or hidden.
 */
package com.selravik.productdetail.viewcontroller

import android.content.res.Configuration
import android.graphics.Point
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.app.R
import com.selravik.app.comm.util.ClickUtils
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.DpUtil
import com.selravik.productdetail.adapter.BannerRecyAdapter
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO
import com.selravik.productdetail.listener.OnClickStartListener
import com.selravik.productdetail.viewmodel.ProductDetailVM
import com.selravik.productdetail.vo.SelectSkuVO
import com.selravik.video.widget.DetailSmallPlayer
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType

class BannerViewController : BaseViewController(), LifecycleObserver {
    public var adapter: BannerRecyAdapter? = null
    public var imgUrls: ArrayList<String>? = null
    private val snapHelper = PagerSnapHelper()
    private lateinit var viewModel: ProductDetailVM
    /**
     * Index in detailBean.imgUrlList of the image inserted for the selected SKU; -1 lies outside
     * any list's indices, so the first selection always inserts rather than replaces.
     */
    private var skuImgIndex = -1
    /**
     * Last snapped page; starting at 0 means settling on page 0 right after binding changes
     * neither the counter nor the tags.
     */
    private var lastPosition: Int = 0
    /**
     * Decides only where the very first SKU image goes: at the front when true, appended at the
     * end when false.
     */
    public var skuImgFirst: Boolean = false
    public var smallVideoContainer: View?= null
    public var smallPlayer: DetailSmallPlayer? = null
    /**
     * Set only by the adapter's start-click callback and never cleared in this class, so once true
     * it stays true for this controller.
     */
    private var videoStarted: Boolean = false
    /**
     * Makes showSmallVideo and hideSmallVideo act once per transition instead of on every call.
     */
    private var smallVideoPlaying: Boolean = false

    public override fun bindViews() {

        //默认比例
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)

        GSYVideoManager.instance().setNeedMute(false)

        // Scoped to the activity, so this controller sees the same detail response and SKU
        // selection as anything else using ProductDetailVM on that activity.
        viewModel = ViewModelProvider(activity).get(ProductDetailVM::class.java)
        viewModel.selectSkuLiveData.observe(this, object : Observer<SelectSkuVO?> {
            override fun onChanged(it: SelectSkuVO?) {
                if (it == null) return
                val detailBean = viewModel.detailResponse.value ?: return
                // Any exception here is logged, and a failed update skips both the banner rebind
                // and the tag refresh.
                try {
                    val imgList = detailBean.imgUrlList
                    if (imgList == null) {
                        // No image list to put the SKU image into.
                    } else if (skuImgIndex !in imgList.indices) {
                        if (skuImgFirst) {
                            detailBean.imgUrlList.add(0, it.skuBean.skuImgUrl)
                            skuImgIndex = 0
                        } else {
                            detailBean.imgUrlList.add(it.skuBean.skuImgUrl)
                            skuImgIndex = detailBean.imgUrlList.size - 1
                        }
                    } else {
                        detailBean.imgUrlList.removeAt(skuImgIndex)
                        detailBean.imgUrlList.add(0, it.skuBean.skuImgUrl)
                        skuImgIndex = 0
                    }
                    // bindBanner copies the updated list, so the adapter gets the new image order.
                    bindBanner(detailBean)
                    updatePromoTags(viewModel.detailResponse.value!!, it.skuBean)
                } catch (e: Exception) {
                    Log.e("BannerViewController", "SKU banner update failed", e)
                }
            }
        })
    }



    /**
     * Does nothing unless showSmallVideo actually switched to the small player.
     */
    public fun hideSmallVideo() {
        if (smallVideoPlaying) {
            smallVideoPlaying = false
            adapter?.videoPlayer?.hideSmallVideo()
        }
    }

    /**
     * Returns false when no adapter has been created yet.
     */
    public fun onBackPressed(): Boolean {
        return adapter?.onBackPressed() ?: false
    }

    public fun releaseVideo() {
        adapter?.videoPlayer?.release()
    }

    /**
     * Acts only after the user has started the banner video, it is playing now, and the small
     * player is not already shown.
     */
    public fun showSmallVideo() {
        if (videoStarted) {
            val currentBinder = adapter ?: return
            val player = currentBinder.videoPlayer ?: return
            if (player.gsyVideoManager?.isPlaying == true && !smallVideoPlaying) {
                smallVideoPlaying = true

                var videoW = 0;
                var videoH = 0;
                currentBinder.videoPlayer?.gsyVideoManager?.let {
                    videoW = it.videoWidth
                }

                currentBinder.videoPlayer?.gsyVideoManager?.let {
                    videoH = it.videoHeight
                }

                var mVideoWidth = 0;
                var mVideoHeight = 0;
                // A zero width or height falls back to a 90x160 dp box. Otherwise the longer side
                // is 180 dp and the other follows the aspect ratio. Example at density 3: a
                // 1920x1080 video gives arW ≈ 1.778, width 540 px and height 540/1.778 → 303 px. A
                // 720x1280 video gives height 540 px and width 303 px.
                if (videoW == 0 || videoH == 0) {
                    mVideoWidth = DpUtil.dip2px(activity, 90f);
                    mVideoHeight = DpUtil.dip2px(activity, 160f);
                } else {
                    val arW = videoW.toFloat() / videoH.toFloat();
                    if(arW > 1) {
                        mVideoWidth = DpUtil.dip2px(activity, 180f);
                        mVideoHeight = (mVideoWidth / arW).toInt();
                    } else {
                        mVideoHeight = DpUtil.dip2px(activity, 180f);
                        mVideoWidth = (mVideoHeight * arW).toInt();
                    }
                }

                currentBinder.videoPlayer?.showSmallVideo(Point(mVideoWidth, mVideoHeight), true, true)
            }
        }
    }

    /**
     * Rebuilds imgUrls as a fresh copy on every call. When there are no images and no video it
     * returns before creating an adapter, so a later call tries the full setup again.
     */
    public fun bindBanner(detailBean : ProductDetailResponseDTO.SpuBean) {
        imgUrls = ArrayList()
        detailBean.imgUrlList?.forEach {
            imgUrls?.add(it)
        }

        if (adapter == null) {
            val videoUrl: String? = detailBean.videoUrl
            val hasVideo: Boolean = videoUrl != null && videoUrl.isNotEmpty()
            if (imgUrls.isNullOrEmpty() && !hasVideo) {
                return
            }
            this.adapter = BannerRecyAdapter(activity, videoUrl, imgUrls)
            this.adapter?.setOnClickStartListener(object : OnClickStartListener {
                override fun onClickStart() {
                    // Starting playback hides the counter and both tags. If a separate small
                    // player and its container were supplied, that player is paused, its saved
                    // state cleared and its container removed from content_root before
                    // videoStarted is set.
                    controllerView.findViewById<TextView>(R.id.tvBannerNum).visibility = View.GONE
                    controllerView.findViewById<ImageView>(R.id.tagBigSaleIv).visibility = View.GONE
                    controllerView.findViewById<ImageView>(R.id.tagNewGroupIv).visibility = View.GONE

                    if (smallVideoContainer != null && smallPlayer != null) {
                        smallPlayer?.onVideoPause()
                        smallPlayer?.clearSavedPlay()
                        smallPlayer?.runInUiThread = true;
                        (activity.findViewById<View>(R.id.content_root) as ViewGroup).removeView(smallVideoContainer)
                    }

                    videoStarted = true

                }
            })

            if (hasVideo) {
                controllerView.findViewById<TextView>(R.id.tvBannerNum).visibility = View.GONE
                controllerView.findViewById<ImageView>(R.id.tagBigSaleIv).visibility = View.GONE
                controllerView.findViewById<ImageView>(R.id.tagNewGroupIv).visibility = View.GONE
            }

            // The layout manager must be set before the snap helper is attached and the adapter
            // assigned, so that PagerSnapHelper can page one item at a time.
            controllerView.findViewById<RecyclerView>(R.id.vpBanner).layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            this.snapHelper.attachToRecyclerView(controllerView.findViewById<RecyclerView>(R.id.vpBanner))
            controllerView.findViewById<RecyclerView>(R.id.vpBanner).adapter = adapter
            // The click gate uses ClickUtils.lastClickTime, which lives outside this controller,
            // so any click recorded there within 1200 ms blocks opening the viewer. The callback's
            // argument is passed on as the starting position along with the current imgUrls.
            adapter?.onItemClickCallback = {
                //防止重复点击
                val currentsTime = System.currentTimeMillis();

                var isLast = false;
                if (currentsTime - ClickUtils.lastClickTime > 1200 ) {
                    ClickUtils.lastClickTime = currentsTime;
                    isLast = true;
                }

                if (isLast && imgUrls != null) {
                    val bundle = Bundle()
                    //把图片信息传递过去
                    bundle.putStringArrayList("bigPhotosImagesString", imgUrls!!)
                    bundle.putInt("bigPhotosImagesPosition", it)
                    ARouter.getInstance().build("/big/kotlin")
                        .withBundle("bannerBigPhotosImages", bundle)
                        .navigation()
                }
            }

            //设置底部banner后的数字布局
            controllerView.findViewById<TextView>(R.id.tvBannerNum).isVisible = true
            // The video counts as one page, e.g. 3 images plus a video shows "1/4".
            var num = imgUrls?.size ?: 0
            if (hasVideo) {
                num++
            }
            controllerView.findViewById<TextView>(R.id.tvBannerNum).text =
                "1/$num"
            controllerView.findViewById<RecyclerView>(R.id.vpBanner).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // The page index is only read once the snap has settled.
                    if (newState != RecyclerView.SCROLL_STATE_IDLE || recyclerView.layoutManager == null) {
                        return
                    }

                    // Position comes from the view the snap helper settled on, not from the first
                    // visible item.
                    val view = snapHelper.findSnapView(recyclerView.layoutManager)
                    if (view != null) {
                        val manager: RecyclerView.LayoutManager?  = recyclerView.layoutManager
                        val position =  manager!!.getPosition(view)

                        // Repeated idle events on the same page are ignored, so tags and video
                        // state change only when the page actually changes.
                        if (lastPosition == position) {
                            return
                        }

                        lastPosition = position

                        // 更新页码
                        val bindAdapter = adapter
                        val hasVideoUrl = bindAdapter!!.hasVideoUrl

                        // On the video page after playback has started, the overlays stay hidden.
                        // Any other page shows "position+1/total", e.g. page 2 with 3 images and a
                        // video shows "3/4".
                        if (videoStarted && hasVideoUrl && position == 0) {
                            controllerView.findViewById<TextView>(R.id.tvBannerNum).visibility = View.GONE
                            controllerView.findViewById<ImageView>(R.id.tagBigSaleIv).visibility = View.GONE
                            controllerView.findViewById<ImageView>(R.id.tagNewGroupIv).visibility = View.GONE
                        } else {
                            controllerView.findViewById<TextView>(R.id.tvBannerNum).isVisible = true
                            var num = imgUrls?.size ?: 0
                            if (hasVideoUrl) {
                                num++
                            }
                            controllerView.findViewById<TextView>(R.id.tvBannerNum).text = "${lastPosition + 1}/$num"


                            // Assumes both a detail response and a selected SKU exist; if either
                            // is null the !! throws inside the scroll callback.
                            updatePromoTags(viewModel.detailResponse.value!!, viewModel.selectSkuLiveData.value!!.skuBean)
                        }

                        // pause video when scrolled past the first item
                        if (adapter == null) {
                            return
                        }
                        val layoutManager = recyclerView.layoutManager;
                        if (layoutManager is LinearLayoutManager) {
                            val firstVisibleItemPosition =
                                layoutManager.findFirstVisibleItemPosition()

                            // Any first visible item past 0 pauses the video, and returning to 0
                            // resumes it; image-only banners skip this.
                            if (adapter!!.hasVideoUrl) {
                                if (firstVisibleItemPosition > 0) {
                                    adapter!!.pauseVideo()
                                } else {
                                    adapter!!.resumeVideo()
                                }
                            }
                        }
                    }
                }
            })
            // Registers the adapter with this controller's lifecycle, so it gets the same
            // lifecycle events as this controller.
            this.lifecycle.addObserver(adapter!!)
        } else {
            // Later calls reuse the adapter and scroll to the first image page, which is 1 when a
            // video occupies page 0 and 0 otherwise; that is where a SKU image inserted at the
            // front appears.
            adapter?.setImageUrls(imgUrls)
            var position = 0
            if (adapter!!.hasVideoUrl) {
                position = 1
            }
            controllerView.findViewById<RecyclerView>(R.id.vpBanner).smoothScrollToPosition(position)
        }
    }
    //更新促销tag标签
    private fun updatePromoTags(detailBean: ProductDetailResponseDTO.SpuBean, selectSkuBean: ProductDetailResponseDTO.SpuBean.SkuListBean) {
        //缩略图促销标签
        if (selectSkuBean.promo != null) {
            // Only promoType 7 sets the group tag. Type 4 hides the big-sale tag here, and other
            // types leave both tags as they were; with no promo at all the group tag is hidden.
            when (selectSkuBean.promo!!.promoType) {
                7 -> {
                    //拼单标签：2、4 拼单，5 会员拼单
                    when (selectSkuBean.promo!!.groupBuyType) {
                        2,4 -> {
                            controllerView.findViewById<ImageView>(R.id.tagNewGroupIv).isVisible = true
                            controllerView.findViewById<ImageView>(R.id.tagNewGroupIv).setImageResource(R.drawable.tag_new_group)
                        }
                        5 -> {
                            controllerView.findViewById<ImageView>(R.id.tagNewGroupIv).isVisible = true
                            controllerView.findViewById<ImageView>(R.id.tagNewGroupIv).setImageResource(R.drawable.tag_new_member_group)
                        }
                        else -> {
                            controllerView.findViewById<ImageView>(R.id.tagNewGroupIv).isVisible = false
                        }
                    }
                }
                //大促活动
                4 -> {
                    controllerView.findViewById<ImageView>(R.id.tagBigSaleIv).isVisible = false
                }
                else -> {
                }
            }
        } else {
            controllerView.findViewById<ImageView>(R.id.tagNewGroupIv).isVisible = false
        }
        //图标标签
        if (detailBean.icon == null || detailBean.icon!!.isEmpty()) {
            // A null or empty icon always hides the big-sale tag.
            controllerView.findViewById<ImageView>(R.id.tagBigSaleIv).isVisible = false
        } else {
            if (selectSkuBean.promo != null) {
                // With promoType 4 the big-sale tag ends hidden and the icon is not loaded,
                // whatever the icon value.
                when (selectSkuBean.promo!!.promoType) {
                    4 -> {
                        controllerView.findViewById<ImageView>(R.id.tagBigSaleIv).isVisible = false
                        return
                    }
                }
            }
            controllerView.findViewById<ImageView>(R.id.tagBigSaleIv).isVisible = true
            // Otherwise the icon is loaded into the tag again on every call, which happens after
            // each SKU change and each page change.
            HGImageLoaderManager.load(
                ImageLoaderOptions.Builder(
                    controllerView.findViewById<ImageView>(R.id.tagBigSaleIv),
                    detailBean.icon
                ).build()
            )
        }
    }

    public fun onConfigurationChanged(newConfig: Configuration?) {
        // Has no effect until the adapter exists.
        adapter?.handleConfigurationChanged(newConfig)
    }
}
