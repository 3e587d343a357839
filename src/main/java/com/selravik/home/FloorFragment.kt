/*
 * Shows one floor-based page in a RecyclerView laid out by a VirtualLayoutManager and fed by a
 * PreLoadDelegateAdapter, inside a SmartRefreshLayout. loadData asks FloorViewModel for the page
 * content. The pageContentResponse observer then flattens each floor's adapters into the delegate
 * adapter, and if the last floor is a BaseFeaturedFloor it keeps that floor as featuredFloor for
 * paging. Later pages come from a pull-up or an adapter preload through FloorLoadMoreCenter. Its
 * callback asks for featured or recommend data one page past featuredFloor.sortId, and the
 * matching handler appends the items, advances sortId and ends the refresh or load-more. The
 * loading flag, isLastPage and featuredFloor are the state these paths share, while the
 * pageContentVO observer styles the header and page background on its own.
 */
package com.selravik.home

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.selravik.extensions.createExtrasDelegate
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.growingio.android.sdk.instrumentation.Instrumented
import com.selravik.app.R
import com.selravik.common.SpuDTO
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.ui.BaseFragment
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.utils.YearClass
import com.selravik.home.dto.response.PageContentVO
import com.selravik.home.dto.response.ShareInfoResponseDTO
import com.selravik.home.viewmodel.FloorActivityVM
import com.selravik.home.viewmodel.FloorViewModel
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.PreLoadDelegateAdapter
import com.selravik.home.vlayout.floor.BaseFeaturedFloor
import com.selravik.home.vlayout.floor.RecommendFloor
import com.selravik.home.vlayout.floor.SpuFeatureFloor
import com.selravik.home.vlayout.recommend.ScrollCalculatorHelper
import com.selravik.home.vlayout.vo.RecommendItemVO
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vo.HomeFloorPageVO
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import org.json.JSONObject

class FloorFragment : BaseFragment() {
    val mViewModel: FloorViewModel by viewModels()
    /**
     * Read from the "page_type" argument written by newInstance, falling back to "首页". A value of
     * "首页" is sent as the home-page flag with featured-data requests.
     */
    val pageType: String by createExtrasDelegate("page_type", "首页")
    /**
     * Read from the "page_name" argument. initData compares it with "首页" to decide whether
     * homeFragment is set.
     */
    var pageName: String by createExtrasDelegate("page_name", "首页")
    private var activityViewModel: FloorActivityVM? = null
    /**
     * Mirrors the last/isLast flag of the latest response. While it is true, a pull-up only shows
     * a toast and ends load-more without sending a request.
     */
    private var isLastPage = false
    /**
     * Kept so that onDestroyView can detach the same listener instance it added.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null
    private lateinit var delegateAdapter: PreLoadDelegateAdapter
    private lateinit var layoutManager: VirtualLayoutManager
    /**
     * If this is set before initData runs, it is copied into pageEngine.prefix there. Later
     * changes are not forwarded.
     */
    var pendingPageId: String? = null
    /**
     * The trailing BaseFeaturedFloor of the current page. It is null when the page has none or a
     * reload is pending. Both load-more paths page through it and advance its sortId.
     */
    private var featuredFloor: BaseFeaturedFloor? = null
    /**
     * Latest pull distance of the refresh header. headerImage is shifted by this value minus
     * baseOffset so that it follows the pull.
     */
    private var refreshOffset = 0
    private var baseOffset = 0
    /**
     * Running sum of every scroll dy, reset to 0 on each jump to the top. It decides whether
     * homeToTop is shown.
     */
    var totalScrollY = 0
    /**
     * Non-null only for the "首页" page hosted in HomeFragment. Only then does the pageContentVO
     * observer write into HomeFragment's header.
     */
    var homeFragment: HomeFragment? = null
        private set
    /**
     * Null or empty for the home page. In that case headerImage is shown and the header text may
     * turn white.
     */
    private var pageId: String? = null
    private lateinit var pageEngine: PageEngine
    private var backgroundTarget: CustomTarget<Bitmap>? = null
    private lateinit var floorLoadMoreCenter: FloorLoadMoreCenter
    /**
     * Page size sent with both featured and recommend requests.
     */
    private var pageSize = 20L
    /**
     * True from loadData until a load-more is requested. The data handlers use it to choose
     * between ending the refresh and ending the load-more.
     */
    private var loading = true
    /**
     * Tracks video items in the list by the R.id.list_video view id. It is fed scroll states and
     * offsets from homeRv.
     */
    val scrollCalculator = ScrollCalculatorHelper(R.id.list_video)

    /**
     * Cancels the header-background bitmap request, so Glide no longer delivers into a target that
     * writes to HomeFragment's views.
     */
    public override fun onDestroy() {
        super.onDestroy()
        backgroundTarget?.let { Glide.with(this).clear(it) }
    }

    public override fun onDestroyView() {
        // The scroll listener captures this fragment's views, so it is detached before they are
        // destroyed. All videos are released along with the view.
        scrollListener?.let { requireView().findViewById<RecyclerView>(R.id.homeRv).removeOnScrollListener(it) }
        GSYVideoManager.releaseAllVideos()
        super.onDestroyView()
    }

    public override fun onResume() {
        super.onResume()
        GSYVideoType.setShowType(4)
        // Replays an idle state (0 is SCROLL_STATE_IDLE), so the calculator re-evaluates the
        // visible items when the page comes back.
        scrollCalculator.onScrollStateChanged(requireView().findViewById<RecyclerView>(R.id.homeRv), 0)
    }

    public override fun onStop() {
        // Ends any refresh or load-more still running, so the layout is not left busy while
        // stopped. LiveData holds any late response until the fragment starts again.
        if (requireView().findViewById<SmartRefreshLayout>(R.id.homeNewRefresh).state == RefreshState.Refreshing) {
            requireView().findViewById<SmartRefreshLayout>(R.id.homeNewRefresh).finishRefresh()
        }
        if (requireView().findViewById<SmartRefreshLayout>(R.id.homeNewRefresh).state == RefreshState.Loading) {
            requireView().findViewById<SmartRefreshLayout>(R.id.homeNewRefresh).finishLoadMore()
        }
        super.onStop()
    }

    public override fun getLayoutId(): Int {
        return R.layout.fragment_home_floor
    }

    /**
     * Wires the refresh layout and the to-top button. The load-more branch reads
     * floorLoadMoreCenter only when it fires, and initData assigns it.
     */
    public override fun initView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.homeNewRefresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(true)
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.homeNewRefresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // On the last page a pull-up only shows the toast and calls finishLoadMore with
                // noMoreData set, so no request is sent.
                if (isLastPage) {
                    ToastUtils.showBottomToast(context, "到底了")
                    requireView().findViewById<SmartRefreshLayout>(R.id.homeNewRefresh).finishLoadMore(0, true, true)
                } else {
                    floorLoadMoreCenter.handleLoadMore()
                }
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.homeNewRefresh).setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onHeaderMoving(header: RefreshHeader?, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, extendHeight: Int) {
                // For example, a 120px pull with baseOffset 0 moves headerImage down 120px, and it
                // returns to 0 as the header closes.
                refreshOffset = offset
                requireView().findViewById<ImageView>(R.id.headerImage).translationY = refreshOffset.toFloat() - baseOffset
            }
        })
        requireView().findViewById<ImageView>(R.id.homeToTop).setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View) {
                // Reports the click to GrowingIO before handling it.
                VdsAgent.onClick(this, view)
                // Jumping to the top also zeroes the counter, because onScrolled only accumulates
                // deltas and would otherwise keep the old total.
                requireView().findViewById<RecyclerView>(R.id.homeRv).scrollToPosition(0)
                totalScrollY = 0
                requireView().findViewById<ImageView>(R.id.homeToTop).visibility = View.GONE
            }
        })
    }

    public override fun initData(bundle: Bundle?) {
        // homeFragment is only set for the "首页" page hosted inside HomeFragment. The header
        // background and header image in the pageContentVO observer depend on it.
        if ("首页" == pageName && parentFragment is HomeFragment) {
            homeFragment = parentFragment as HomeFragment
        }
        // Null for pages built without an id, because newInstance only writes page_id when one is
        // given.
        pageId = arguments?.getString("page_id")
        layoutManager = VirtualLayoutManager(requireActivity())
        requireView().findViewById<SmartRefreshLayout>(R.id.homeNewRefresh).setEnableOverScrollDrag(true)
        requireView().findViewById<RecyclerView>(R.id.homeRv).setLayoutManager(layoutManager)
        // A dedicated pool caps the cached holders for each view type. Types not listed keep
        // RecyclerView's default cap of five.
        val viewPool = RecyclerView.RecycledViewPool()
        requireView().findViewById<RecyclerView>(R.id.homeRv).setRecycledViewPool(viewPool)
        viewPool.setMaxRecycledViews(1, 1)
        viewPool.setMaxRecycledViews(22, 1)
        viewPool.setMaxRecycledViews(2, 3)
        viewPool.setMaxRecycledViews(3, 10)
        viewPool.setMaxRecycledViews(6, 2)
        viewPool.setMaxRecycledViews(8, 6)
        viewPool.setMaxRecycledViews(7, 1)
        viewPool.setMaxRecycledViews(5, 4)
        viewPool.setMaxRecycledViews(18, 5)
        viewPool.setMaxRecycledViews(19, 5)
        viewPool.setMaxRecycledViews(20, 2)
        viewPool.setMaxRecycledViews(12, 5)
        viewPool.setMaxRecycledViews(13, 12)
        viewPool.setMaxRecycledViews(14, 15)
        viewPool.setMaxRecycledViews(9, 1)
        viewPool.setMaxRecycledViews(15, 8)
        viewPool.setMaxRecycledViews(16, 12)
        // The preload listener below sends adapter preloads into the same handleLoadMore path as a
        // pull-up. The lambda reads floorLoadMoreCenter only when called, after it is assigned
        // further down.
        delegateAdapter = PreLoadDelegateAdapter(layoutManager, true)
        delegateAdapter.setPreLoadNumber(6)
        delegateAdapter.setPreLoadEnabled(true)
        delegateAdapter.setOnPreLoadListener {
            floorLoadMoreCenter.handleLoadMore()
        }
        requireView().findViewById<RecyclerView>(R.id.homeRv).setAdapter(delegateAdapter)
        // The adapter also receives the list it is attached to.
        delegateAdapter.setRecyclerView(requireView().findViewById<RecyclerView>(R.id.homeRv))
        pageEngine = PageEngine(getFragmentManager()!!, pageType, requireActivity())
        pageEngine.setNavigationViews(requireView().findViewById(R.id.navigationRoot), requireView().findViewById(R.id.navigation), requireView().findViewById(R.id.navigationV))
        pageEngine.initRecyclerView(requireView().findViewById<RecyclerView>(R.id.homeRv))
        pageEngine.pageName = pageName
        // On old devices this listener pauses and resumes image loading, shows or hides homeToTop,
        // releases offscreen video, and keeps the navigation in step with each scroll.
        val mScrollerLisener = object : RecyclerView.OnScrollListener() {
            private var threshold: Int = 0
            init {
                threshold = SmartUtil.dp2px(170f)
            }
            public override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Skips state changes once the fragment has no context or its activity is closing,
                // since Glide.with rejects a destroyed activity.
                if (getContext() == null) {
                    return
                }
                if (getContext() is Activity) {
                    val activity = getContext() as Activity?
                    if (activity!!.isFinishing || activity.isDestroyed) {
                        return
                    }
                }
                val yearClass: Int = YearClass.getYearClass(getContext())
                Log.i("YearClass", "yearClass" + yearClass)
                // Older devices pause image loading while the list is scrolling
                if (yearClass < 2013) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Glide.with(getContext()!!).resumeRequests()
                    } else {
                        Glide.with(getContext()!!).pauseRequests()
                    }
                }
                // Runs on every device, whatever the year-class branch did.
                scrollCalculator.onScrollStateChanged(recyclerView, newState)
            }

            public override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                totalScrollY += dy
                val r = getResources()
                // homeToTop appears once the list has scrolled more than half a screen. On a
                // 2000px-tall display that means more than 1000px of accumulated dy.
                if (totalScrollY > r.getDisplayMetrics().heightPixels / 2) {
                    requireView().findViewById<ImageView>(R.id.homeToTop).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.homeToTop).visibility = View.GONE
                }
                scrollCalculator.releaseOffscreenVideo(recyclerView)
                // The navigation views set in pageEngine are refreshed on every scroll step.
                pageEngine.updateNavigation()
            }

        }
        scrollListener = mScrollerLisener
        requireView().findViewById<RecyclerView>(R.id.homeRv).addOnScrollListener(scrollListener!!)
        pendingPageId?.let { pageEngine.prefix = it }
        // The view model and this fragment share the same PageEngine instance.
        mViewModel.pageEngine = pageEngine
        // FloorLoadMoreCenter drives load-more for both the refresh layout and the delegate
        // adapter. It is reset in resetPage.
        floorLoadMoreCenter = FloorLoadMoreCenter(requireView().findViewById(R.id.homeNewRefresh), delegateAdapter)
        // Runs when FloorLoadMoreCenter starts a load-more. Clearing loading makes the next data
        // handler end the load-more rather than the refresh. With no featured floor nothing is
        // requested. The page asked for is sortId + 1: with sortId 1 it requests page 2, and the
        // handler raises sortId to 2 when the data arrives.
        floorLoadMoreCenter.setLoadMoreCallback {
            loading = false
            val currentFloor = featuredFloor ?: return@setLoadMoreCallback
            // Featured requests carry whether this is the "首页" page type.
            val isHomePage = "首页" == pageType
            if (currentFloor is SpuFeatureFloor) {
                mViewModel.getFeaturedData(
                    currentFloor.sourceType, currentFloor.sourceData,
                    currentFloor.sortId + 1, isHomePage, pageSize, currentFloor.recommend
                )
            } else if (currentFloor is RecommendFloor) {
                // Recommend paging sends only the next page number and pageSize.
                mViewModel.getRecommendData(currentFloor.sortId + 1, pageSize)
            }
        }
    }

    /**
     * Registers every view-model observer, then shows the loader and starts the first load.
     */
    public override fun initListener() {
        mViewModel.pageContentResponse.observe(this, object : Observer<HomeFloorPageVO?> {
            override fun onChanged(vO: HomeFloorPageVO?) {
                // The loader and the refresh end even when vO is null or has no floors.
                hideLoading()
                requireView().findViewById<SmartRefreshLayout>(R.id.homeNewRefresh).finishRefresh()
                val pt = pageType
                val pn = vO?.pageName ?: ""
                // Report the page variables to GrowingIO
                val growingIO = AbstractGrowingIO.getInstance()
                // A failure to set the GrowingIO variables is only logged and does not stop the
                // floors from rendering.
                try {
                    val pageVariables = JSONObject()
                    pageVariables.put("pageType_pvar", pt)
                    pageVariables.put("pageName_pvar", pn)
                    growingIO.setPageVariable(this@FloorFragment, pageVariables)
                } catch (e: Exception) {
                    HGLog.e("GIOHelper", "reportEvent", e)
                }
                requireView().findViewById<SmartRefreshLayout>(R.id.homeNewRefresh).finishRefresh()
                // A null response or a null floor list leaves the page as it was.
                if (vO != null && vO.floors != null) {
                    val floors = vO.floors!!
                    try {
                        pageEngine.pageName = vO.pageName ?: ""
                        pageEngine.floors = floors
                        // An empty floor list still updates pageEngine but leaves the adapters and
                        // the load-more setup untouched; featuredFloor stays null from loadData.
                        // Otherwise each floor adds its adapters in floor order, and the whole
                        // adapter list is replaced, not appended to.
                        if (!floors.isEmpty()) {
                            val feature = ArrayList<DelegateAdapter.Adapter<*>>()
                            for (floor in floors) {
                                feature.addAll(floor.adapters)
                            }
                            delegateAdapter.setAdapters(feature)
                            delegateAdapter.notifyDataSetChanged()
                            // Only a trailing BaseFeaturedFloor turns paging on. Its isLast flag
                            // decides whether pull-up and the footer stay enabled.
                            val lastFloor = floors.lastOrNull()
                            if (lastFloor is BaseFeaturedFloor) {
                                featuredFloor = lastFloor
                                isLastPage = vO.isLast
                                if (isLastPage) {
                                    requireView().findViewById<SmartRefreshLayout>(R.id.homeNewRefresh).setEnableLoadMore(false)
                                    delegateAdapter.setFooterVisibility(View.INVISIBLE)
                                } else {
                                    requireView().findViewById<SmartRefreshLayout>(R.id.homeNewRefresh).setEnableLoadMore(true)
                                    delegateAdapter.setFooterVisibility(View.VISIBLE)
                                }
                            } else {
                                featuredFloor = null
                                requireView().findViewById<SmartRefreshLayout>(R.id.homeNewRefresh).setEnableLoadMore(false)
                                delegateAdapter.setFooterVisibility(View.INVISIBLE)
                            }
                            // FloorLoadMoreCenter receives the same floor, or null to stop paging.
                            floorLoadMoreCenter.setFeaturedFloor(featuredFloor)
                        }
                        // With exactly one floor, pageEngine.preloadFloors(0) is called right
                        // away.
                        if (floors.size == 1) {
                            pageEngine.preloadFloors(0)
                        }
                        return
                    } catch (e: Exception) {
                        // Any exception while binding floors is printed, and the observer returns
                        // without further changes.
                        e.printStackTrace()
                        return
                    }
                } else {
                    return
                }
            }
        })
        // Runs for each page-content value. Header pictures are handled only when hosted in
        // HomeFragment; the header text color and page background are then set for every page.
        mViewModel.pageContentVO.observe(this, object : Observer<PageContentVO?> {
            override fun onChanged(t: PageContentVO?) {
                if (homeFragment != null) {
                    // Int.MIN_VALUE for both sizes is Glide's original-size value, so the bitmap
                    // arrives at full size and is cropped below. The target is kept so that
                    // onDestroy can clear it.
                    backgroundTarget = Glide.with(this@FloorFragment).asBitmap().load(t?.topPicture ?: "").into(object : CustomTarget<Bitmap>(Int.MIN_VALUE, Int.MIN_VALUE) {
                        public override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        public override fun onLoadFailed(errorDrawable: Drawable?) {
                            // A failed load, including an empty topPicture, falls back to the
                            // theme gradient shape.
                            homeFragment?.view?.findViewById<LinearLayout>(R.id.homeNewHeaderRoot)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_theme_deep_shallow)
                        }

                        public override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            val bitmapDrawable: BitmapDrawable
                            val height: Int
                            // Only the bottom 85dp of the picture is used as the header background
                            if (resource.getHeight() - DpUtil.dp2px(requireContext(), 85.0f) > 0) {
                                val target: Bitmap?
                                if (homeFragment != null) {
                                    val background = homeFragment!!.view?.findViewById<LinearLayout>(R.id.homeNewHeaderRoot)
                                    if (background != null) {
                                        // For example, a 600px-tall picture where 85dp comes to
                                        // 255px starts the crop at row 345 and keeps rows 345 to
                                        // 599 at full width.
                                        val cropHeight = DpUtil.dp2px(requireContext(), 85.0f)
                                        val width = resource.getWidth()
                                        if (resource.getHeight() - cropHeight > 0) {
                                            height = resource.getHeight() - cropHeight
                                            target = Bitmap.createBitmap(resource, 0, height, width, cropHeight)
                                        } else {
                                            target = null
                                        }
                                        bitmapDrawable = BitmapDrawable(target)
                                        background.background = bitmapDrawable
                                    }
                                }
                            } else if (homeFragment != null) {
                                val background = homeFragment!!.view?.findViewById<LinearLayout>(R.id.homeNewHeaderRoot)
                                if (background != null) {
                                    bitmapDrawable = BitmapDrawable(resource)
                                    background.background = bitmapDrawable
                                }
                            }
                        }
                    })
                    // headerImage shows bottomPicture. updateHeaderVisibility controls whether it
                    // is visible.
                    HGImageLoaderManager.load(
                        ImageLoaderOptions.Builder(
                            requireView().findViewById<ImageView>(R.id.headerImage),
                            t?.bottomPicture ?: ""
                        ).build()
                    )
                }
                val bottomPicture = t?.bottomPicture
                val currentPageId = pageId
                // A page with no pageId and a bottom picture gets white header text over the
                // picture. Otherwise the color follows backgroundColor, and black is used when
                // there is none.
                if (currentPageId.isNullOrEmpty() && !bottomPicture.isNullOrEmpty()) {
                    requireView().findViewById<ClassicsHeader>(R.id.homeNewHeader).setAccentColor(ContextCompat.getColor(requireContext(), R.color.white))
                } else if (mViewModel.pageContentVO.value != null) {
                    if (mViewModel.pageContentVO.value!!.backgroundColor != null) {
                        val backgroundColor = mViewModel.pageContentVO.value!!.backgroundColor!!
                        var headerColor = Color.BLACK
                        try {
                            // These are the standard luma weights. For "#336699": 51×0.299 +
                            // 102×0.587 + 153×0.114 ≈ 92.6, and /255 ≈ 0.36, which is not above
                            // 0.5, so the text turns white. "#FFFFFF" gives 1.0 and stays black.
                            val colorInt = Color.parseColor(backgroundColor)
                            val r = Color.red(colorInt)
                            val g = Color.green(colorInt)
                            val b = Color.blue(colorInt)
                            // Light backgrounds keep the dark header text
                            if (!(((r.toDouble() * 0.299) + (g.toDouble() * 0.587) + (b.toDouble() * 0.114)) / 255.0 > 0.5)) {
                                headerColor = Color.WHITE
                            }
                        } catch (e: Exception) {
                            // An unparsable color keeps the dark header text
                        }
                        requireView().findViewById<ClassicsHeader>(R.id.homeNewHeader).setAccentColor(headerColor)
                    } else {
                        requireView().findViewById<ClassicsHeader>(R.id.homeNewHeader).setAccentColor(ContextCompat.getColor(requireContext(), R.color.color000000))
                    }
                } else {
                    requireView().findViewById<ClassicsHeader>(R.id.homeNewHeader).setAccentColor(ContextCompat.getColor(requireContext(), R.color.color000000))
                }
                // The page root takes backgroundColor when it parses. A bad or missing value
                // clears the background instead.
                if (mViewModel.pageContentVO.value != null) {
                    if (mViewModel.pageContentVO.value!!.backgroundColor != null) {
                        try {
                            requireView().findViewById<FrameLayout>(R.id.pageRoot).setBackgroundColor(Color.parseColor(mViewModel.pageContentVO.value!!.backgroundColor!!))
                            return
                        } catch (e1: Exception) {
                            val pageRoot = requireView().findViewById<FrameLayout>(R.id.pageRoot)
                            pageRoot.background = null
                            return
                        }
                    }
                }
                val pageRoot = requireView().findViewById<FrameLayout>(R.id.pageRoot)
                pageRoot.background = null
            }
        })
        // shareInfo has two observers. This one renames the page, and the one below forwards the
        // pair to the activity's view model when an activity is present.
        mViewModel.shareInfo.observe(this, object : Observer<Pair<String?, ShareInfoResponseDTO?>> {
            override fun onChanged(pair: Pair<String?, ShareInfoResponseDTO?>?) {
                // Only a non-null first value renames pageEngine. A null one leaves the current
                // name.
                if (pair?.first != null) {
                    pageEngine.pageName = pair.first!!
                }
            }
        })
        mViewModel.featuredData.observe(this, object : Observer<HGPageBaseDTO<SpuDTO>?> {
            override fun onChanged(featuredData: HGPageBaseDTO<SpuDTO>?) {
                // This observer hides the loader; the recommend observer below does not.
                hideLoading()
                handleFeaturedData(featuredData)
            }
        })
        mViewModel.recommendData.observe(this, object : Observer<HGPageBaseDTO<RecommendItemVO>?> {
            override fun onChanged(recommendData: HGPageBaseDTO<RecommendItemVO>?) {
                handleRecommendData(recommendData)
            }
        })
        if (getActivity() != null) {
            // Each share-info pair is mirrored into the activity-scoped FloorActivityVM, so the
            // host activity sees the same value.
            activityViewModel = ViewModelProvider(requireActivity()).get(FloorActivityVM::class.java)
            mViewModel.shareInfo.observe(this, object : Observer<Pair<String?, ShareInfoResponseDTO?>> {
                override fun onChanged(t: Pair<String?, ShareInfoResponseDTO?>?) {
                    activityViewModel?.shareInfo?.value = t
                }
            })
        }
        // Header visibility is set before the first load. The page background it clears is set
        // again by the pageContentVO observer.
        updateHeaderVisibility(pageId)
        showLoading()
        loadData(true)
    }

    /**
     * A null response counts as a failed load: both indicators end and the adapter is told the
     * load failed. Otherwise loading picks which indicator ends. finishLoadMore(10, true, last)
     * ends it after a 10ms delay as successful and marks no more data on the last page. New SPUs
     * are added only to a SpuFeatureFloor, but sortId advances for any featured floor, so the next
     * request asks for the following page.
     */
    private fun handleFeaturedData(featuredData: HGPageBaseDTO<SpuDTO>?) {
        if (featuredData == null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.homeNewRefresh).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.homeNewRefresh).finishLoadMore()
            delegateAdapter.finishLoad(false)
            return
        }
        if (loading) {
            requireView().findViewById<SmartRefreshLayout>(R.id.homeNewRefresh).finishRefresh()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.homeNewRefresh).finishLoadMore(10, true, featuredData.last)
        }
        if (!featuredData.getData().isNullOrEmpty() && featuredFloor != null) {
            val currentFloor = featuredFloor
            if (currentFloor is SpuFeatureFloor) {
                currentFloor.updateSpuList(featuredData.getData())
            }
        }
        val floor = featuredFloor
        if (floor != null) {
            floor.sortId++
        }
        delegateAdapter.finishLoad(true)
        // isLastPage follows the response, so the next pull-up stops at the toast.
        isLastPage = featuredData.last
        if (isLastPage) {
            delegateAdapter.noMoreData()
        }
    }

    /**
     * Follows the same flow as handleFeaturedData.
     */
    private fun handleRecommendData(recommendData: HGPageBaseDTO<RecommendItemVO>?) {
        if (recommendData == null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.homeNewRefresh).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.homeNewRefresh).finishLoadMore()
            delegateAdapter.finishLoad(false)
            return
        }
        if (loading) {
            requireView().findViewById<SmartRefreshLayout>(R.id.homeNewRefresh).finishRefresh()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.homeNewRefresh).finishLoadMore(10, true, recommendData.last)
        }
        // New items are appended to the featured floor's own adapter. The cast is unchecked, so
        // that adapter has to hold RecommendItemVO items.
        if (!recommendData.getData().isNullOrEmpty()) {
            (featuredFloor?.adapter as VBaseAdapter<RecommendItemVO>?)?.addItems(recommendData.getData())
        }
        if (featuredFloor != null) {
            // Advanced even when the page came back empty, so the next request moves past it.
            featuredFloor?.sortId = (featuredFloor!!.sortId + 1)
        }
        delegateAdapter.finishLoad(true)
        isLastPage = recommendData.last
        if (isLastPage) {
            delegateAdapter.noMoreData()
        }
    }

    /**
     * Jumps to the top and hides homeToTop. Then SmartRefreshLayout runs its refresh animation,
     * which calls onRefresh and so loadData(true).
     */
    fun autoRefresh() {
        requireView().findViewById<RecyclerView>(R.id.homeRv).scrollToPosition(0)
        totalScrollY = 0
        requireView().findViewById<ImageView>(R.id.homeToTop).visibility = View.GONE
        requireView().findViewById<SmartRefreshLayout>(R.id.homeNewRefresh).autoRefresh()
    }

    /**
     * Marks a page load in flight and drops featuredFloor. Until the new response sets it again,
     * the load-more callback returns without requesting anything.
     */
    fun loadData(refresh: Boolean) {
        loading = true
        featuredFloor = null
        mViewModel.loadPageContent(pageId, refresh)
    }

    /**
     * Unlike autoRefresh, this shows the full loader instead of the pull-down header.
     */
    fun reload() {
        showLoading()
        loadData(true)
    }

    /**
     * Switches to another pageId. It empties the adapter, clears the paging state, scrolls to the
     * top, resets the header and FloorLoadMoreCenter, then loads. resh is passed as the refresh
     * flag and defaults to false.
     */
    fun resetPage(pageId: String?, resh: Boolean = false) {
        this.pageId = pageId
        featuredFloor = null
        delegateAdapter.clear()
        delegateAdapter.notifyDataSetChanged()
        isLastPage = false
        requireView().findViewById<RecyclerView>(R.id.homeRv).scrollToPosition(0)
        totalScrollY = 0
        requireView().findViewById<ImageView>(R.id.homeToTop).visibility = View.GONE
        updateHeaderVisibility(this.pageId)
        requireView().findViewById<SmartRefreshLayout>(R.id.homeNewRefresh).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.homeNewRefresh).finishLoadMore()
        floorLoadMoreCenter.reset()
        showLoading()
        loadData(resh)
    }

    /**
     * Clears the page background and shows headerImage only for pages without a pageId. Null and
     * empty ids are treated alike.
     */
    fun updateHeaderVisibility(pageId: String?) {
        requireView().findViewById<FrameLayout>(R.id.pageRoot).background = null
        if (pageId.isNullOrEmpty()) {
            requireView().findViewById<ImageView>(R.id.headerImage).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.headerImage).visibility = View.GONE
        }
    }

    companion object {

        /**
         * The keys match those read by initData and the argument delegates above. page_id is left
         * out when null, so initData reads null for it.
         */
        fun newInstance(pageId: String?, pageType: String, pageName: String): FloorFragment {
            val fragment = FloorFragment()
            val args = Bundle()
            if (pageId != null) {
                args.putString("page_id", pageId)
            }
            args.putString("page_type", pageType)
            args.putString("page_name", pageName)
            fragment.setArguments(args)
            return fragment
        }
    }
}
