/*
 * Runs the product search screen: a keyword box, history and hot-search tags, a sortable result
 * list, and a two-column recommendation grid that takes over when a first page of results comes
 * back empty. Every entry point (search button, keyboard search key, tag click, sort or filter
 * change, launch extras) resets state and calls search, which requests one page and on success
 * fills or appends to the result adapter. Paging state lives in shared fields: searchPage is the
 * next page to ask for, endReached blocks further load-more, and hasSearched decides whether
 * load-more continues the search or the recommendation feed. searchGeneration lets only responses
 * from the newest first-page search touch the list.
 */
package com.selravik.search

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.extensions.requireSuccessPage
import com.selravik.extensions.safeLaunch
import com.gyf.immersionbar.ImmersionBar
import com.selravik.app.R
import com.selravik.common.ShuMeiConfig
import com.selravik.common.SpuDTO
import com.selravik.common.preload.PreloadCenter
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.ui.BaseAppActivity
import com.selravik.commonlib.ui.BaseAppCompatActivity
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.HistorySearch.SpSearchUtils
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.StringUtils
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.selravik.commonlib.view.FlowLayout
import com.selravik.coroutines.CoroutineScopeConfig
import com.selravik.gio.GIOHelper
import com.selravik.home.adapter.HomeStaggeredAdapter
import com.selravik.home.adapter.SearchNewAdapter
import com.selravik.home.api.HomeService
import com.selravik.home.dto.response.ItemListResponseDTO
import com.selravik.search.dto.QueryRequestDTO
import com.selravik.search.dto.SearchRequestDTO
import com.selravik.search.help.SelectFilterListener
import com.selravik.search.help.SelectSortTagListener
import com.selravik.search.help.SortTagHelper
import com.selravik.search.vo.SearchSortVo
import com.ishumei.smantifraud.SmAntiFraud
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.android.synthetic.main.seach_list_tag.view.*
import java.util.regex.Pattern

/**
 * 搜索页
 */
@Route(path = "/pages/search/search")
class SearchActivity : BaseAppActivity() {

    /**
     * Copied from the last page response's last flag. While true, pull-up load-more shows a toast
     * and stops instead of fetching. Both search and loadFeaturedData clear it before each
     * request.
     */
    private var endReached = false
    /**
     * True once a search returned results. The load-more callback uses it to choose between
     * continuing the search and paging the recommendation feed. It goes back to false when a first
     * page comes back empty.
     */
    private var hasSearched = false

    /**
     * These three criteria go into every search request. They start from launch extras, and
     * syncSearchWord sets brandId and categoryId to null once a typed keyword is used.
     */
    private var searchWord: String? = null
    private var brandId: String? = null
    /**
     * May hold several ids joined by commas, taken from the "cids" extra.
     */
    private var categoryId: String? = null

    private var homeService: HomeService? = null
    private var sortTagHelper: SortTagHelper? = null
    private var searchAdapter: SearchNewAdapter? = null
    private var recommendAdapter: HomeStaggeredAdapter? = null
    private lateinit var preloadCenter: PreloadCenter
    /**
     * Zero-based index of the next page to request. It is shared by search results and the
     * recommendation feed, and set to page + 1 after each successful load.
     */
    private var searchPage = 0L
    /**
     * Page size for search requests only; loadFeaturedData passes its own literal 20.
     */
    private val pageSize = 20L
    /**
     * Every first-page search increments this, and each request captures the value. A response
     * whose captured value no longer matches is dropped before it touches the list, so a slow old
     * query cannot overwrite a newer one. Later pages reuse the current value.
     */
    private var searchGeneration = 0
    /**
     * Sort key sent with the search. "DEFAULT_DESC" matches the first tag bound in initView, and
     * syncSearchWord puts it back for each new keyword.
     */
    private var sortOrder: String = "DEFAULT_DESC"
    /**
     * Last filter state reported by the sort tag helper; it is sent as the reverse field of the
     * query.
     */
    private var filterEnabled = false

    override fun getLayoutId(): Int = R.layout.activity_search

    /**
     * Wires each user action to search. Every path first resets searchPage to 0, so the result
     * arrives as a fresh first page.
     */
    override fun initListener() {
        searchBackIv.setOnClickListener {
            finish()
        }
        searchClickTv.setOnClickListener {
            searchPage = 0
            BaseAppCompatActivity.hideKeyboard(this)
            // Focus is dropped after a search; the touch listener below restores it when the box
            // is tapped.
            searchEt.isFocusable = false
            val key = searchEt.text.toString()
            // An empty box means the user accepted the hint. The hint is copied into the text so
            // that syncSearchWord picks it up as the keyword, and the search is tagged "直接搜索"
            // rather than "输入搜索" for tracking.
            val searchType = if (StringUtils.isNullOrNullString(key.trim())) {
                searchEt.setText(searchEt.hint.toString())
                "直接搜索"
            } else {
                "输入搜索"
            }
            // syncSearchWord must run before search, because search reads the fields and not the
            // text box. Selecting tab 0 moves the sort tags back to the default.
            syncSearchWord()
            sortTagHelper?.selectTab(0)
            search(searchPage, searchType, null, null, saveHistory = true)
        }

        // Repeats the search button's steps for the keyboard's search action.
        searchEt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                BaseAppCompatActivity.hideKeyboard(this)
                searchPage = 0
                searchEt.isFocusable = false
                val key = searchEt.text.toString()
                val searchType = if (StringUtils.isNullOrNullString(key.trim())) {
                    searchEt.setText(searchEt.hint.toString())
                    "直接搜索"
                } else {
                    "输入搜索"
                }
                syncSearchWord()
                sortTagHelper?.selectTab(0)
                search(searchPage, searchType, null, null, saveHistory = true)
            }
            // Returning false leaves the action unconsumed, so the system's default handling still
            // runs.
            return@setOnEditorActionListener false
        }
        searchEt.setOnTouchListener { _, _ ->
            //按下文本框时，让其获取焦点
            searchEt.isFocusable = true
            searchEt.isFocusableInTouchMode = true
            // Returning false lets the touch still reach the EditText as usual.
            false
        }

        //根据搜索框内容，是否显示删除的图标
        searchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                text: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(p0: CharSequence?, index: Int, before: Int, count: Int) {

            }

            // Emptying the box returns the screen to the history and hot-search panel: results,
            // sort tags and the no-data view are hidden, history is reloaded and load-more is
            // disabled. The !! assumes the watcher is never given null.
            override fun afterTextChanged(text: Editable?) {

                if (text!!.isNotEmpty()) {
                    searchDelete.setVisibility(View.VISIBLE)
                } else {
                    searchDelete.setVisibility(View.GONE)
                    haveSearchLl.visibility = View.GONE
                    sortTagLl.visibility = View.GONE
                    searchNoData.visibility = View.GONE
                    searchKey.visibility = View.VISIBLE
                    refreshSearchHistory()
                    searchRefresh.setEnableLoadMore(false)
                }
            }
        })
        //清空关键字
        searchDelete.setOnClickListener {
            searchEt.setText("")
        }

        // Pull-up load-more. After the last page it only shows a toast and closes the footer as
        // no-more-data; otherwise it hands over to preloadCenter.
        searchRefresh.setOnLoadMoreListener {
            if (endReached){
                ToastUtils.showBottomToast(this,"到底了")
                searchRefresh.finishLoadMoreWithNoMoreData()
                return@setOnLoadMoreListener
            }
            preloadCenter.triggerLoadMore()
        }
        // Taps on the recommendation grid open product detail for the tapped item, and the cast
        // assumes every item there is an SpuDTO. This block and the preload setup below are
        // skipped silently if the adapters are still null.
        recommendAdapter?.let {
            it.itemClickWithTrigger { _: HomeStaggeredAdapter, _: View, position: Int ->
                val model = recommendAdapter!!.data[position] as SpuDTO
                ActivityLauncher.openProductDetail(this, model.spuId)
            }
        }
        // The result adapter asks for more when scrolling comes within 8 items of the end, going
        // through the same preloadCenter path as pull-up.
        searchAdapter?.setPreloadOffset(8)
        searchAdapter?.setPreloadEnabled(true)
        searchAdapter?.setPreloadCallback {
            preloadCenter.triggerLoadMore()
        }

       // Clears the whole "superService_search" preferences file, the same file search writes its
       // "search_history" key into, then hides the history section. commit writes synchronously.
       searchDeleteTv.setOnClickListener {
           searchHistoryFlow.removeAllViews()
           val sharedPreferences = BaseApplication.getInstance().getSharedPreferences("superService_search", Context.MODE_PRIVATE)
           if (sharedPreferences != null) {
               val edit = sharedPreferences.edit()
               edit.clear()
               edit.commit()
           }
           searchRecordLl.visibility = View.GONE
       }

        // A sort change restarts at page 0 with the new order and keeps the current filter. It
        // scrolls the list to the top so the new first page is seen from its start.
        sortTagHelper?.setSortTagListener(object : SelectSortTagListener {
            override fun onSortTagSelected(sortOrder: String) {
                searchPage = 0L
                this@SearchActivity.sortOrder = sortOrder
                haveSearchRc.scrollToPosition(0)
                search(searchPage, "排序", this@SearchActivity.sortOrder, filterEnabled, saveHistory = true)
            }
        })
        // Mirrors the sort path: page 0 and the current sort order. The new boolean is stored in
        // filterEnabled so later pages reuse it.
        sortTagHelper?.setFilterListener(object : SelectFilterListener {
            override fun onFilterSelected(filter: String?, value: Boolean) {
                searchPage = 0L
                filterEnabled = value
                haveSearchRc.scrollToPosition(0)
                search(searchPage, "排序", this@SearchActivity.sortOrder, value, saveHistory = true)
            }
        })


    }

    /**
     * Loads one page of the recommendation grid, which is used after a search finds nothing. The
     * request sends the searchPage field, which both callers pass as page, while page itself
     * decides between replacing (0) and appending. On success searchPage becomes page + 1 even
     * when the page was empty, and last is copied into endReached. A failure only closes the
     * footer and reports the load as done.
     */
    private fun loadFeaturedData(page: Long) {
        searchRefresh.setEnableRefresh(false)
        endReached = false
        searchRefresh.resetNoMoreData()
        lifecycleScope.safeLaunch { val config = this
            config.onRequest {
                val itemPage = homeService!!.querySpuPage(
                    "1",
                    null,
                    "2",
                    searchPage,
                    20L,
                    false
                )
                itemPage.requireSuccessPage()
                searchRefresh.finishLoadMore()
                itemPage.data?.let {
                    if (it.isNotEmpty()) {
                        if (page == 0L) {
                            recommendAdapter?.setNewData(itemPage.data)
                        } else {
                            recommendAdapter?.addData(itemPage.data)
                        }
                    }
                }
                searchPage = page + 1
                searchAdapter?.setLoadResult(true)
                // When the feed reports its last page, markLoadError is called on the search
                // adapter, as search does at the end of its results.
                endReached = itemPage.last
                if (endReached) {
                    searchAdapter?.markLoadError()
                }
            }
            config.onError(false) {
                searchRefresh.finishLoadMore()
                searchAdapter?.setLoadResult(true)
            }
        }
    }

    /**
     * Builds the views and reads the launch extras "bid", "sw", "cid" and "cids". A non-empty
     * "cids" overrides "cid".
     */
    override fun initView() {
        // 全局状态栏
        ImmersionBar.with(this)
            .titleBarMarginTop(searchTitle)
            .statusBarDarkFont(true)
            .init()

        // deviceId is only logged. If SmAntiFraud.getDeviceId throws, the failure is posted to
        // CrashReport as a new Throwable carrying just the message, and the id stays empty.
        var deviceId = ""
        if (ShuMeiConfig.enabled) {
            try {
                deviceId = SmAntiFraud.getDeviceId()
            } catch (e: Exception) {
                val exception = Throwable("shumeiInAppException:${e.message}")
                CrashReport.postCatchedException(exception)
            }
        }
        HGLog.d("SearchActivity", "deviceId:$deviceId")

        // homeService must be resolved before any request, since search and initData use it with
        // !!.
        homeService = BaseApplication.getInstance().applicationComponent.resolve(HomeService::class.java)
        brandId = intent.getStringExtra("bid")
        searchWord = intent.getStringExtra("sw")
        categoryId = intent.getStringExtra("cid")
        val cids = intent.getStringExtra("cids")
        if (!cids.isNullOrEmpty()) {
            categoryId = cids
        }

        // Binds four sort tags in order. The first is the default and carries "DEFAULT_DESC",
        // matching sortOrder's starting value. Price is the only tag given two orders.
        sortTagHelper = SortTagHelper(this, sortTagLl)
        sortTagHelper?.bindSortTags(
            listOf(
                SearchSortVo("热门", true, "DEFAULT_DESC", null, 0, 0),
                SearchSortVo("销量", false, "SALE_DESC", null, 1, 0),
                SearchSortVo("价格", false, null, mutableListOf("PRICE_ASC", "PRICE_DESC"), 2, 1),
                SearchSortVo("上新", false, "SALE_TIME_DESC", null, 3, 0),
            )
        )

        //赋值
        if (!StringUtils.isNullOrNullString(searchWord)) {
            // A preset keyword is shown in the box with its clear icon, but search reads the
            // searchWord field rather than this text.
            searchEt.setText(searchWord)
            searchDelete.setVisibility(View.VISIBLE)
        } else {
            searchDelete.setVisibility(View.GONE)
            searchEt.setText("")
        }
        //上拉加载下拉刷新设置
        searchRefresh.setEnableRefresh(false)
        // Load-more stays off until a search or the feed enables it.
        searchRefresh.setEnableLoadMore(false)
        haveSearchLl.visibility = View.GONE
        sortTagLl.visibility = View.GONE
        searchNoData.visibility = View.GONE
        // 搜索结果列表
        haveSearchRc.layoutManager = LinearLayoutManager(this)
        // The adapter is created here, so the searchAdapter?. calls in initListener only take
        // effect when they run after initView.
        searchAdapter = SearchNewAdapter().apply {
            pageName = "搜索结果页"
            bindToRecyclerView(haveSearchRc)
        }
        // The header becomes item 0 of the recommendation grid, which is why the decoration below
        // handles position 0 on its own.
        val headerView = LayoutInflater.from(this).inflate(R.layout.layout_search_header, null)
        // 推荐列表

        // 1.等宽间距
        val itemWidthPx = DpUtil.dp2px(this, 15F)
        // This is the 5dp gap between the columns, split in half between their inner sides, so
        // the columns never overlap on narrow screens.
        val screenWidthPx = DpUtil.dp2px(this, 5F)

        // 2.等高间距
        val itemHeightPx = DpUtil.dp2px(this, 5F)

        searchRecommendRv.layoutManager = StaggeredGridLayoutManager(
            2,
            StaggeredGridLayoutManager.VERTICAL
        )
        recommendAdapter = HomeStaggeredAdapter()
        recommendAdapter?.addHeaderView(headerView)
        searchRecommendRv.adapter = recommendAdapter
        searchRecommendRv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // With the values above, a left-column item gets a 15dp outer inset and 2.5dp
                // inside, and a right-column item the mirror image. The two inner halves add up to
                // 5dp between columns, and every item gets a 5dp bottom gap. The header at
                // position 0 gets no side insets.
                val position = parent.getChildLayoutPosition(view)
                val itemSpanIndex =
                    (view.layoutParams as StaggeredGridLayoutManager.LayoutParams).spanIndex
                outRect.bottom = itemHeightPx
                when {
                    position == 0 -> {
                        outRect.left = 0
                        outRect.right = 0
                    }
                    itemSpanIndex == 0 -> {
                        outRect.left = itemWidthPx
                        outRect.right = screenWidthPx / 2
                    }
                    else -> {
                        outRect.left = screenWidthPx / 2
                        outRect.right = itemWidthPx
                    }
                }
            }
        })

        // preloadCenter is lateinit and built only here, so load-more or preload events before
        // initView would throw. When hasSearched is true, the callback continues the search with
        // the stored originPage (or "0"), sort order and filter, and saves no history. Otherwise
        // it pages the feed.
        preloadCenter = PreloadCenter(searchRefresh, searchAdapter!!)
        preloadCenter.setLoadMoreCallback {
            if (hasSearched) {
                search(searchPage, searchAdapter?.originPage ?: "0", sortOrder, filterEnabled, saveHistory = false)
            } else {
                loadFeaturedData(searchPage)
            }
        }
    }

    /**
     * If any launch criterion is non-null, a search starts at once without saving history, and the
     * keyword panel is hidden. Otherwise that panel stays visible.
     */
    override fun initData() {
        searchPage = 0
        if (searchWord != null || brandId != null || categoryId != null)
        {
            searchKey.visibility = View.GONE
            search(searchPage, "分类", null, null, saveHistory = false)
        }
        else
        {
            searchKey.visibility = View.VISIBLE
        }

        //获取搜索框默认值
        homeService!!.getItemList("SEARCH_DEFAULT").compose(HGResultHelper.handlePageResult())
            .compose(RxSchedulersHelper.applySchedulers())
            .compose(bindToLifecycle())
            .subscribeWith(object : HGDefaultObserver<HGPageBaseDTO<ItemListResponseDTO>>() {
                // The first SEARCH_DEFAULT item becomes the hint, which the search button and
                // keyboard action copy into an empty box. With no items a fixed hint is used.
                override fun onSuccess(t: HGPageBaseDTO<ItemListResponseDTO>) {
                    val itemList = t.data
                    if (itemList != null && itemList.isNotEmpty()) {
                        searchEt.hint = itemList[0].value
                    } else {
                        searchEt.hint = "搜索开心果好货"
                    }
                }
            })
        //设置搜索历史
        refreshSearchHistory()
        //获取热门搜索
        homeService!!.getItemList("HOT_SEARCH").compose(HGResultHelper.handlePageResult())
            .compose(RxSchedulersHelper.applySchedulers())
            .compose(bindToLifecycle())
            .subscribeWith(object : HGDefaultObserver<HGPageBaseDTO<ItemListResponseDTO>>() {
                override fun onSuccess(t: HGPageBaseDTO<ItemListResponseDTO>) {
                    // Hot tags replace any shown earlier. Clicking one runs a search tagged "热门搜索"
                    // and saves it to history.
                    searchHotFlow.removeAllViews()
                    val itemList = t.data
                    if (itemList != null && itemList.isNotEmpty()) {
                        searchHotData.setVisibility(View.VISIBLE)
                        itemList.forEach { item ->
                            //填充flow（hotlist）数据
                            addSearchTag(item.value, searchHotFlow, "热门搜索")
                        }
                    } else {
                        searchHotData.visibility = View.GONE
                    }
                }
            })
    }

    /**
     * 回显搜索记录
     */
    private fun refreshSearchHistory() {
        // Rebuilds the history tags from SpSearchUtils and limits the flow to two lines. The
        // section is shown only when history exists.
        searchHistoryFlow.removeAllViews()
        for (item in SpSearchUtils.getSearchHistory()) {
            addSearchTag(item, searchHistoryFlow, "历史搜索")
        }
        searchHistoryFlow.setMaxLines(2)

        if (SpSearchUtils.getSearchHistory().isNotEmpty()) {
            searchRecordLl.visibility = View.VISIBLE
        } else {
            searchRecordLl.visibility = View.GONE
        }
    }


    /**
     * 按关键字分页搜索
     */
    private fun search(page: Long, originPage: String, sortOrder: String?, reverse: Boolean?, saveHistory: Boolean) {
        // endReached, the no-more-data footer and load-more are reset before the criteria check,
        // so they change even when the check returns early.
        endReached = false
        searchRefresh.resetNoMoreData()
        searchRefresh.setEnableLoadMore(true)

        // 没有任何搜索条件时提示输入
        if (StringUtils.isNullOrNullString(searchWord) && StringUtils.isNullOrNullString(brandId) && StringUtils.isNullOrNullString(categoryId)) {
            ToastUtils.showCenterToast(this, "请输入要搜索的果物名称")
            return
        }
        searchAdapter?.originPage = originPage
        searchAdapter?.keyword = searchWord
        // Example: two quick first-page searches raise searchGeneration to 5 and then 6. The first
        // response carries 5 and is ignored at the check in onSuccess. A later page of the second
        // search carries 6 and is kept until another search starts.
        val generation = if (page == 0L) ++searchGeneration else searchGeneration
        // For example, "12,abc,34" gives [12, 34], because text that isn't a number is dropped,
        // and a null categoryId gives an empty list. brandId, by contrast, must be numeric, as
        // toLong parses it strictly.
        val categoryIds = categoryId
            ?.split(',')
            ?.mapNotNull { it.toLongOrNull() }
            .orEmpty()
        homeService!!.searchSpu(
            SearchRequestDTO(
                page,
                QueryRequestDTO(
                    brandId?.toLong(),
                    searchWord,
                    reverse,
                    sortOrder,
                    categoryIds
                ),
                pageSize
            )
        )
            .compose(HGResultHelper.handlePageResult())
            .compose(RxSchedulersHelper.applySchedulers())
            .compose(bindToLifecycle())
            .subscribeWith(object : HGDefaultObserver<HGPageBaseDTO<SpuDTO>>() {
                // Errors are not checked against the generation, so a failed older request still
                // closes the footer and reports the load as failed.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    searchRefresh.finishLoadMore()
                    searchAdapter?.setLoadResult(false)
                }

                override fun onSuccess(pageData: HGPageBaseDTO<SpuDTO>) {
                    searchRefresh.finishLoadMore()

                    // History is written before the generation check, so a superseded search is
                    // still saved.
                    if (saveHistory) {
                        val value: String = searchWord ?: ""
                        val sharedPreferences = BaseApplication.getInstance().getSharedPreferences("superService_search", Context.MODE_PRIVATE)
                        if (!TextUtils.isEmpty(value)) {
                            // 与 String.split 一致，去掉末尾的空串
                            val split = Pattern.compile(",").split(sharedPreferences.getString("search_history", "")!!)
                            val hashSet = ArrayList(split.asList())
                            val edit = sharedPreferences.edit()
                            // Example: stored "a,b," with keyword "b" splits to [a, b]. b is
                            // removed and inserted first, giving "b,a,". Only the first match is
                            // removed, and the list is not capped.
                            if (hashSet.size > 0) {
                                for (index in 0 until hashSet.size) {
                                    if (value == hashSet[index]) {
                                        hashSet.removeAt(index)
                                        break
                                    }
                                }
                                hashSet.add(0, value)
                                val stringBuffer = StringBuilder()
                                for (i in 0 until hashSet.size) {
                                    stringBuffer.append(hashSet[i] + ",")
                                }
                                edit.putString("search_history", stringBuffer.toString())
                                edit.commit()
                            } else {
                                edit.putString("search_history", "$value,")
                                edit.commit()
                            }
                        }
                    }

                    // Everything below applies only to the newest first-page search.
                    if (generation != searchGeneration) return
                    val itemData = pageData.data
                    searchKey.visibility = View.GONE
                    endReached = pageData.last
                    // A first page with no items switches to the recommendation feed. The no-data
                    // view is shown and results are hidden, hasSearched is cleared so later
                    // load-more pages the feed, and the feed loads from page 0.
                    val hasData: Boolean = if (page == 0L && itemData.isEmpty()) {
                        searchNoData.visibility = View.VISIBLE
                        haveSearchLl.visibility = View.GONE
                        sortTagLl.visibility = View.GONE
                        searchRecommendRv.scrollToPosition(0)
                        hasSearched = false
                        searchRefresh.setEnableLoadMore(true)
                        searchPage = 0L
                        loadFeaturedData(searchPage)
                        false
                    } else {
                        // A later page with no items also lands here: nothing is added, but
                        // searchPage still advances.
                        val hasData = itemData.isNotEmpty()
                        if (hasData) {
                            // 首个商品带跳转链接时直接跳转
                            val url = pageData.data[0].skipUrl
                            // If the first item carries a skipUrl, the screen routes there and
                            // closes instead of listing results. This check runs on every page,
                            // not only the first.
                            if (url.isNullOrEmpty()) {
                                if (page == 0L) {
                                    searchNoData.visibility = View.GONE
                                    haveSearchLl.visibility = View.VISIBLE
                                    sortTagLl.visibility = View.VISIBLE
                                    searchAdapter?.setNewData(pageData.data)
                                } else {
                                    searchAdapter?.addData(pageData.data)
                                }
                            } else {
                                BizRouterUtil.jumpTo(this@SearchActivity, pageData.data[0].skipUrl, null)
                                finish()
                            }
                        }
                        // searchPage advances and hasSearched is set on this branch, including
                        // after the skipUrl jump.
                        searchPage = page + 1
                        searchAdapter?.setLoadResult(true)
                        if (endReached) {
                            searchAdapter?.markLoadError()
                        }
                        hasSearched = true
                        hasData
                    }
                    // Tracking sends "0" in place of a null keyword.
                    GIOHelper.trackSearchSuccess(originPage, searchWord ?: "0", hasData)
                    GIOHelper.setSearchWord(searchWord ?: "0")
                }
            })
    }


    /**
     * 添加流式布局子View
     */
    private fun addSearchTag(content: String?, flowLayout: FlowLayout, originPage: String) {
        // Each tag is its own inflated view in flowLayout. Clicking it fills the box, moves the
        // cursor to the end and runs a fresh first-page search that saves history, with originPage
        // as the tracking source. The click relies on content being non-null.
        val searchList = LayoutInflater.from(this).inflate(R.layout.seach_list_tag, null)
        val tag = searchList.searchTag
        flowLayout.addView(searchList)
        tag.text = content
        tag.setOnClickListener {
            if (searchEt != null) {
                BaseAppCompatActivity.hideKeyboard(this)
                searchEt.setText(content)
                searchEt.setSelection(content!!.length)
                syncSearchWord()
                searchPage = 0
                sortTagHelper?.selectTab(0)
                search(searchPage, originPage, null, null, saveHistory = true)
            }
        }
    }

    /**
     * Prepares state for a new keyword by putting sort and filter back to their defaults. A
     * non-blank box replaces the criteria with the trimmed text and clears brandId and categoryId,
     * so a typed search is not narrowed by the launch brand or category. A blank box leaves all
     * three criteria as they were.
     */
    private fun syncSearchWord() {
        sortOrder = "DEFAULT_DESC"
        filterEnabled = false
        val key = searchEt.text.toString()
        if (!StringUtils.isNullOrNullString(key.trim())) {
            brandId = null
            categoryId = null
            searchWord = searchEt.text.toString().trim()
        }
    }
}
