/*
 * Shows one scrolling page of floors for a page id, with pull-to-refresh, paged loading of a
 * trailing featured floor, and header images and colours from the page content. onInitView builds
 * the layout manager, view pool, PreLoadDelegateAdapter and PageEngine. bindViewModel registers
 * the LiveData observers and then starts the first loadFloors(true). A page response flattens
 * every floor's adapters into delegateAdapter and keeps the last floor for paging when it is a
 * BaseFeaturedFloor. loadMore asks HomeFloorVM for that floor's next page, and onPoolInfoLoaded
 * appends the items and advances pageNo, with isRefreshing, isLastPage and featuredFloor shared
 * between these steps.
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
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.selravik.extensions.createExtrasDelegate
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.ui.BaseFragment
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.utils.YearClass
import com.selravik.home.dto.response.PoolInfoResponseDTO
import com.selravik.home.viewmodel.HomeFloorActivityVM
import com.selravik.home.viewmodel.HomeFloorVM
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.PreLoadDelegateAdapter
import com.selravik.home.vlayout.floor.BaseFeaturedFloor
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.scwang.smartrefresh.layout.util.SmartUtil
import kotlinx.android.synthetic.main.fragment_home.homeNewHeaderRoot
import kotlinx.android.synthetic.main.fragment_home_floor.*
import org.json.JSONObject
import kotlin.math.min

/**
 * 首页楼层组件
 */
class HomeFloorFragment : BaseFragment() {

    // 页面类型
    private val pageType: String by createExtrasDelegate("page_type", "首页")
    // 页面名称
    private val pageName: String by createExtrasDelegate("page_name", "首页")
    /**
     * Scoped to this fragment; activityViewModel below is scoped to the hosting activity so other
     * screens can read the share info relayed to it.
     */
    private val viewModel by viewModels<HomeFloorVM>()
    /**
     * Sent as the page size of every featured-data request; nothing shown changes it.
     */
    private var pageSize: Long = 20
    /**
     * Set true by loadFloors and false by loadMore; onPoolInfoLoaded reads it to decide whether to
     * end a refresh or a load-more on homeNewRefresh.
     */
    private var isRefreshing = true
    private var activityViewModel: HomeFloorActivityVM? = null
    /**
     * Comes from the page response's isLast and later from each featured response's last flag;
     * while true, pulling up only shows a toast.
     */
    private var isLastPage = false
    private var scrollListener: RecyclerView.OnScrollListener? = null
    private lateinit var delegateAdapter: PreLoadDelegateAdapter
    private var layoutManager: VirtualLayoutManager? = null
    /**
     * Applied to the PageEngine only inside onInitView, so setPageCode must run before the view is
     * created for it to take effect.
     */
    private var pageCode: String? = null
    /**
     * Holds the last floor of the current page when it is a BaseFeaturedFloor; loadFloors and
     * reloadWithPageId null it, and loadMore does nothing while it is null.
     */
    private var featuredFloor: BaseFeaturedFloor? = null
    /**
     * Updated as the refresh header moves; the header image is shifted by headerOffset minus
     * headerHeight, so with headerHeight at 0 an offset of 120px moves it down 120px.
     */
    private var headerOffset: Int = 0
    private var headerHeight: Int = 0
    private var scrollY = 0
    /**
     * Non-null only for the home page nested in a HomeFragment; only then is the top picture drawn
     * as the parent's header background.
     */
    private var parentHomeFragment: HomeFragment? = null

    private var pageId: String? = null



    override fun getLayoutResId(): Int {
        return R.layout.fragment_home_floor
    }


    override fun onInitView(savedInstanceState: Bundle?) {

        if ("首页" == pageName && parentFragment is HomeFragment) {
            parentHomeFragment = parentFragment as HomeFragment
        }

        // A missing argument gives null, which shows headerImage and uses a white refresh accent.
        pageId = arguments?.getString("page_id")

        layoutManager = VirtualLayoutManager(requireActivity())
        homeRv.layoutManager = layoutManager

        // A dedicated pool caps how many recycled views are kept per view type id, so off-screen
        // holders of each floor type are reused up to those counts.
        val viewPool = RecyclerView.RecycledViewPool()
        homeRv.setRecycledViewPool(viewPool)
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

        delegateAdapter = PreLoadDelegateAdapter(layoutManager, true)
        delegateAdapter.setPreLoadCount(6)
        delegateAdapter.setLoadMoreEnable(true)
        // Pages only when a featured floor exists and its loadStatus is 1; otherwise loadState is
        // set back to 1 so the adapter can ask again later.
        delegateAdapter.setOnLoadMoreListener {
            if (featuredFloor != null && featuredFloor!!.loadStatus == 1) {
                loadMore()
            } else {
                delegateAdapter.loadState = 1
            }
        }

        homeRv.adapter = delegateAdapter
        delegateAdapter.setRecyclerView(homeRv)

        scrollListener = object : RecyclerView.OnScrollListener() {
            private val maxDy = SmartUtil.dp2px(170f)
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The listener can fire after the fragment is detached, when context is null, or
                // while its activity is finishing; both cases are skipped.
                if (context == null) {
                    return
                }

                if (context is Activity) {
                    val activity = context as Activity
                    if (activity.isFinishing || activity.isDestroyed) {
                        return
                    }
                }

                // Only devices whose year class is below 2013 pause Glide requests during a scroll
                // and resume them once the list is idle.
                val yearClass = YearClass.get(context)
                Log.i("YearClass", "yearClass$yearClass")
                if (yearClass < 2013) {
                    //滑动的时候暂停图片加载
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Glide.with(context!!).resumeRequests()
                    } else {
                        Glide.with(context!!).pauseRequests()
                    }
                }


            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val min = min(maxDy, dy)
                // Total scrolled distance in px since the last jump to the top. The button shows
                // past half the screen height; on a 1920px screen that is 960px. Each jump to the
                // top sets it back to 0.
                scrollY += dy
                if (scrollY > resources.displayMetrics.heightPixels / 2) {
                    homeToTop.visibility = View.VISIBLE
                } else {
                    homeToTop.visibility = View.GONE
                }
            }
        }
        // Removed again in onDestroyView, so a recreated view does not keep the old listener.
        homeRv.addOnScrollListener(scrollListener!!)



        // The engine gets the page type and hosting activity and is handed to the view model,
        // which uses it when building floors.
        pageEngine = PageEngine(pageType, requireActivity() as ComponentActivity)
        pageEngine.bindRecyclerView(homeRv)
        pageEngine.pageName = pageName
        if (pageCode != null) {
            pageEngine.setPageCode(pageCode!!)
        }
        viewModel.pageEngine = pageEngine

    }


    override fun bindViewModel() {
        viewModel.pageContentResponse.observe(this, Observer { homeFloorPageVO ->
            hideLoadingView()

            homeNewRefresh.finishRefresh()

            //GrowingIO
            var pageName = ""
            if (homeFloorPageVO != null) {
                pageName = homeFloorPageVO.pageName ?: ""
            }
            val growingIO = AbstractGrowingIO.getInstance()
            try {
                val pageVariable = JSONObject()
                pageVariable.put("pageType_pvar", pageType)
                pageVariable.put("pageName_pvar", pageName)
                growingIO.setPageVariable(this@HomeFloorFragment, pageVariable)
            } catch (e: Exception) {
                HGLog.e("GIOHelper", "reportEvent", e)
            }

            homeNewRefresh.finishRefresh()

            // A null response or null floor list ends here, after the loading view and the refresh
            // have already been finished.
            if (homeFloorPageVO == null) return@Observer
            var datas = homeFloorPageVO.floors ?: return@Observer

            try {
                pageEngine.pageName = homeFloorPageVO.pageName ?: ""
                if (!datas.isEmpty()) {

                    // Every floor's adapters are joined in floor order into one list; floors with
                    // 2 and 3 adapters give 5 adapters.
                    val data = ArrayList<DelegateAdapter.Adapter<*>>()

                    for (index in datas.indices) {
                        data.addAll(datas[index].adapters)
                    }

                    delegateAdapter.setAdapters(data)
                    delegateAdapter.notifyDataSetChanged()

                    // Only the last floor can page; a featured floor anywhere else is shown but
                    // never loads more.
                    val lastFloor = datas[datas.size - 1]
                    if (lastFloor is BaseFeaturedFloor) {
                        featuredFloor = lastFloor
                        isLastPage = homeFloorPageVO.isLast
                        if (isLastPage) {
                            homeNewRefresh.setEnableLoadMore(false)
                            delegateAdapter.setLoadMoreEnable(false)
                        } else {
                            homeNewRefresh.setEnableLoadMore(true)
                            delegateAdapter.setLoadMoreEnable(true)
                            // Resets the adapter's load state so the first pull-up after a refresh
                            // can start a request.
                            delegateAdapter.loadState = 1
                        }
                    } else {
                        homeNewRefresh.setEnableLoadMore(false)
                        delegateAdapter.setLoadMoreEnable(false)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        })

        viewModel.pageContentVO.observe(this, Observer { pageContentVO ->
            if (parentHomeFragment != null) {
                bitmapTarget = Glide.with(this)
                        .asBitmap()
                        .load(pageContentVO.topPicture ?: "")
                        .into( object : CustomTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL){
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                onBitmapReady(resource)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {

                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                parentHomeFragment?.let {
                                    // On failure the parent header falls back to a drawable from
                                    // resources.
                                    it.homeNewHeaderRoot?.background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_theme_deep_shallow)
                                }

                            }

                            private fun onBitmapReady(resource: Bitmap) {
                                // Keeps only the bottom 85dp strip of a taller picture; if 85dp is
                                // 255px, a 600px-tall bitmap is cut from y=345 with height 255,
                                // and a picture no taller than that is used whole.
                                if (resource.height - DpUtil.dp2px(requireContext(), 85f) > 0) {
                                    parentHomeFragment?.let {
                                        val titleHeight = DpUtil.dp2px(requireContext(), 85f)
                                        val realHeight = resource.height
                                        val newBitmap = if (realHeight - titleHeight > 0) Bitmap.createBitmap(
                                                resource, 0, realHeight - titleHeight,
                                                resource.width, titleHeight) else null
                                        it.homeNewHeaderRoot?.background = BitmapDrawable(newBitmap)
                                    }

                                } else {
                                    parentHomeFragment?.let {
                                        it.homeNewHeaderRoot?.background = BitmapDrawable(resource)
                                    }
                                }
                            }

                        })
            }

            // The bottom picture goes into headerImage, with a resource placeholder while it
            // loads.
            HGImageLoaderManager.load(ImageLoaderOptions.Builder(headerImage,
                    pageContentVO.bottomPicture ?: "")
                    .placeHolder(R.drawable.bg_red_bottom)
                    .errorHolder(0)
                    .build())

            // Pages without a page id get a white accent; others take black or white from the
            // brightness of their background colour, or the resource colour when none is given.
            if (pageId.isNullOrEmpty()) {
                homeNewHeader.setAccentColor(ContextCompat.getColor(requireContext(), R.color.white))
            } else if (viewModel.pageContentVO.value != null && viewModel.pageContentVO.value!!.backgroundColor != null) {
                // 根据背景亮度选择刷新头颜色
                try {
                    val color = Color.parseColor(viewModel.pageContentVO.value!!.backgroundColor!!)

                    // Weighted brightness from 0 to 1; yellow #FFFF00 gives
                    // (255·0.299+255·0.587)/255 ≈ 0.886, so black, while blue #0000FF gives 0.114,
                    // so white.
                    val brightness = (Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114) / 255
                    homeNewHeader.setAccentColor(if (brightness > 0.5) Color.BLACK else Color.WHITE)
                } catch (ignore: Exception) {
                    // An unparseable colour string falls back to a black accent.
                    homeNewHeader.setAccentColor(Color.BLACK)
                }

            } else {
                homeNewHeader.setAccentColor(ContextCompat.getColor(requireContext(), R.color.color000000))
            }

            // The same colour string becomes the page background; a missing or unparseable value
            // clears it instead.
            if (viewModel.pageContentVO.value != null && viewModel.pageContentVO.value!!.backgroundColor != null) {
                try {
                    pageRoot.setBackgroundColor(Color.parseColor(viewModel.pageContentVO.value!!.backgroundColor!!))
                } catch (e: Exception) {
                    pageRoot.background = null
                }

            } else {
                pageRoot.background = null
            }
        })

        viewModel.shareInfo.observe(this, Observer { pair ->
            if (pair?.c() != null) {
                // Only a non-null c() of the pair renames the engine's page; a null leaves the
                // previous name.
                pageEngine.pageName = pair?.c()!!
            }
        })

        // Results of loadMore arrive here; the loading view is hidden before the items are merged.
        viewModel.featuredData.observe(this, Observer<HGPageBaseDTO<PoolInfoResponseDTO>> { poolInfoResponseDTO ->
            hideLoadingView()
            onPoolInfoLoaded(poolInfoResponseDTO)
        })

        if (activity != null) {
            activityViewModel = ViewModelProviders.of(requireActivity()).get(HomeFloorActivityVM::class.java)
            // Each share-info value, null included, is copied to the activity-scoped view model.
            viewModel.shareInfo.observe(this, Observer { pair -> activityViewModel?.shareInfo?.setValue(pair) })
        }
        // The header visibility is set from pageId before the loading view shows and the first
        // load starts.
        updateHeaderImage(pageId)
        showLoadingView()
        loadFloors(true)
    }


    override fun bindListeners() {
        homeNewRefresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull-down refresh reloads the whole page, not just the featured floor.
                loadFloors(true)
            }
        })
        homeNewRefresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (isLastPage) {
                    ToastUtils.show(context, "到底了")
                    homeNewRefresh.finishLoadMore(0, true, true)
                } else {
                    // While loadState is 2 a request is already running, so a second pull-up just
                    // ends the animation instead of starting another request.
                    if (delegateAdapter.loadState != 2) {
                        delegateAdapter.loadState = 2
                        loadMore()
                    } else {
                        homeNewRefresh.finishLoadMore(0, true, true)
                    }
                }
            }
        })
        homeNewRefresh.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onHeaderMoving(header: RefreshHeader?, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                headerOffset = offset
                // Moves the header image with the pulled refresh header, using the fragment's
                // headerHeight rather than the callback argument of the same name.
                headerImage.translationY = (headerOffset - this@HomeFloorFragment.headerHeight).toFloat()
            }
        })

        homeToTop.setOnClickListener {
            // Resets scrollY together with the jump, so the button stays hidden until the user
            // scrolls another half screen.
            homeRv.scrollToPosition(0)
            scrollY = 0
            homeToTop.visibility = View.GONE
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancels the top-picture load so its callbacks stop touching the parent header after the
        // fragment is gone.
        bitmapTarget?.let {
            Glide.with(this).clear(it)
        }
    }

    override fun onDestroyView() {
        if (scrollListener != null) {
            // Removed before super.onDestroyView, while homeRv can still be reached.
            homeRv.removeOnScrollListener(scrollListener!!)
        }
        super.onDestroyView()
    }

    override fun onStop() {
        // Ends any refresh or load-more animation still running when the fragment stops.
        if (homeNewRefresh.state == RefreshState.Refreshing) {
            homeNewRefresh.finishRefresh()
        }
        if (homeNewRefresh.state === RefreshState.Loading) {
            homeNewRefresh.finishLoadMore()
        }
        super.onStop()
    }

    internal fun updateHeaderImage(code: String?) {
        // Clears the page background each time; the content observer sets it again from the next
        // response.
        pageRoot.background = null
        if (code == null || code.isEmpty()) {
            headerImage.visibility = View.VISIBLE
        } else {
            headerImage.visibility = View.GONE
        }
    }

    internal fun setPageCode(pageCode: String?) {
        // Stored only; it reaches the PageEngine when onInitView runs.
        this.pageCode = pageCode
    }

    internal fun getScrollY() : Int = scrollY

    internal fun getParentHomeFragment(): HomeFragment? = parentHomeFragment

    internal fun scrollToTop() {
        homeRv.scrollToPosition(0)
        scrollY = 0
        homeToTop.visibility = View.GONE
        // Unlike the to-top button, this also starts a refresh after jumping up.
        homeNewRefresh.autoRefresh()
    }

    companion object {

        /**
         * A null pageId leaves page_id out of the arguments, so the fragment reads it as null.
         */
        fun newInstance(pageId: String?, pageType: String, pageName: String): HomeFloorFragment {
            val homeFloorFragment = HomeFloorFragment()
            val args = Bundle()
            if (pageId != null) {
                args.putString("page_id", pageId)
            }
            args.putString("page_type", pageType)
            args.putString("page_name", pageName)
            homeFloorFragment.arguments = args
            return homeFloorFragment
        }
    }

    private fun loadFloors(isRefresh: Boolean) {
        isRefreshing = true
        // Clearing the floor first stops paging on stale data until the new page response picks
        // the featured floor again.
        featuredFloor = null
        viewModel.loadPageContent(pageId, isRefresh)
    }

    private fun onPoolInfoLoaded(featuredData: HGPageBaseDTO<PoolInfoResponseDTO>?) {
        if (featuredData == null) {
            // A null result ends both the refresh and the load-more animations and reports a
            // failed load to the adapter.
            homeNewRefresh.finishRefresh()
            homeNewRefresh.finishLoadMore()
            delegateAdapter.finishLoadMore(false)
            return
        }

        if (isRefreshing) {
            homeNewRefresh.finishRefresh()
        } else {
            // Ends the load-more after 10ms, marking it successful, and tells the layout whether
            // no more data is left.
            homeNewRefresh.finishLoadMore(10, true, featuredData.last)
        }

        if (featuredData.data != null && !featuredData.data!!.isEmpty() && featuredFloor != null) {
            // Only the spus of the first element in the response's data are appended to the
            // featured floor.
            featuredFloor!!.addSpus((featuredData.data!![0] as PoolInfoResponseDTO).spus)
        }
        if (featuredFloor != null) {
            // pageNo advances whenever a featured floor is set, even when the response carried no
            // items.
            featuredFloor!!.pageNo = featuredFloor!!.pageNo + 1L
        }
        delegateAdapter.finishLoadMore(true)

        isLastPage = featuredData.last
        if (isLastPage) {
            // The adapter's load-more footer is ended once the server reports the last page.
            delegateAdapter.loadMoreEnd()
        }
    }


    private fun loadMore() {

        isRefreshing = false

        if (featuredFloor != null) {
            val isMainPage = "首页" == pageType

            // Requests pageNo+1 of the featured floor; a null featuredType is sent as "2", and
            // isMainPage is true only when pageType is the home page value.
            viewModel.loadFeaturedData((if (featuredFloor!!.featuredType == null) "2" else featuredFloor!!.featuredType.toString())!!, featuredFloor!!.pageNo + 1, isMainPage, pageSize)

        }
    }

    internal fun reloadWithPageId(pageId: String?) {
        this.pageId = pageId
        featuredFloor = null
        // The adapter is emptied and the view model reset before loading, so floors of the old
        // page id are not shown under the new one.
        delegateAdapter.clear()
        delegateAdapter.notifyDataSetChanged()
        isLastPage = false

        homeRv.scrollToPosition(0)
        scrollY = 0
        homeToTop.visibility = View.GONE

        updateHeaderImage(pageId)

        viewModel.resetData()

        homeNewRefresh.finishRefresh()
        homeNewRefresh.finishLoadMore()

        showLoadingView()
        // Loads the new page with isRefresh false, unlike the initial load and pull-to-refresh,
        // which pass true.
        loadFloors(false)
    }

    /**
     * Assigned only in onInitView; the observers and loadMore read it, so they need onInitView to
     * have run first.
     */
    private lateinit var pageEngine: PageEngine
    private var bitmapTarget: CustomTarget<Bitmap>? = null

}
