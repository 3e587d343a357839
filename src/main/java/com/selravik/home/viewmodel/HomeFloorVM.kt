/*
 * Loads one home page layout by id, prefetches goods only for pool floors that start within the
 * first screen, and publishes the title, share info, page content and built floors through
 * LiveData. loadFloor either replays a cached HomeFloorPageVO or calls loadHomePage. loadHomePage
 * requests the page content, gathers the pool ids to prefetch, then zips one request per pool,
 * either a normal pool or a coupon pool. It copies each pool's first result back into the response
 * before building floors with pageEngine and caching them. getFeaturedData fetches a single pool
 * page on its own into featuredData.
 */
package com.selravik.home.viewmodel

import android.annotation.SuppressLint
import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData
import com.selravik.app.comm.BaseViewModel
import com.selravik.app.event.main.FloorRefreshEvent
import com.selravik.common.SpuDTO
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.config.ApiServiceProvider
import com.selravik.coupon.CouponService
import com.selravik.extensions.isEmptyList
import com.selravik.home.adapter.AdapterConverter
import com.selravik.home.api.HomeService
import com.selravik.home.dto.response.HomeResponseDTO
import com.selravik.home.dto.response.PageContentVO
import com.selravik.home.dto.response.PoolInfoResponseDTO
import com.selravik.home.dto.response.ShareInfoResponseDTO
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vo.HomeFloorPageVO
import com.selravik.home.vo.PoolInfoResponseVO
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class HomeFloorVM : BaseViewModel() {
    /**
     * Holds the cached or freshly built page, and null when loading fails or when an uncached page
     * comes back without floors.
     */
    val pageContentResponse: MutableLiveData<HomeFloorPageVO> by lazy { MutableLiveData<HomeFloorPageVO>() }
    /**
     * Every load path sets this: with the page content when the response has it, otherwise with an
     * empty PageContentVO(null, null, null).
     */
    val pageContentVO: MutableLiveData<PageContentVO> by lazy { MutableLiveData<PageContentVO>() }
    /**
     * Title and share info from the latest successful network load; cache hits leave it untouched.
     */
    val shareInfo: MutableLiveData<Pair<String?, ShareInfoResponseDTO?>> by lazy {
        MutableLiveData<Pair<String?, ShareInfoResponseDTO?>>()
    }
    /**
     * Receives the page from getFeaturedData, or null when that request fails.
     */
    val featuredData: MutableLiveData<HGPageBaseDTO<PoolInfoResponseDTO>?> by lazy {
        MutableLiveData<HGPageBaseDTO<PoolInfoResponseDTO>?>()
    }  //精选商品
    private val homeService = ApiServiceProvider.getApiService(HomeService::class.java)
    /**
     * Must be assigned before loadFloor runs, because both cache hits and network results call it.
     */
    lateinit var pageEngine: PageEngine

    /**
     * Keyed by page id. An existing entry is updated in place on reload rather than replaced.
     */
    val cacheHomeData: ArrayMap<String, HomeFloorPageVO> by lazy {
        ArrayMap<String, HomeFloorPageVO>()
    }

    /**
     * Set to true on each successful network load and never set back to false here.
     */
    val isHomePageDataFinish: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }


    /**
     * 分页接口
     */
    private fun fetchHomeGoods(
        poolId: String,
        categoryId: Long = 0,
        scene: Boolean? = null,
        pageSize: Long
    ): Observable<HGPageBaseDTO<PoolInfoResponseDTO>> {
        // The second request argument is always null here; the transformer turns the response into
        // a page DTO.
        return homeService.getHomeGoods(
            poolId,
            null,
            categoryId,
            scene,
            pageSize
        ).compose(HGResultHelper.pageResultTransformer())
    }

    fun refresh() {
        onRefresh()
    }

    //处理红包数据
    private fun fetchCouponPool(
        couponId: Long,
        current: Long,
        pageSize: Long
    ): Observable<HGPageBaseDTO<PoolInfoResponseDTO>> {
        // current and pageSize are narrowed with toInt, so values above the Int range wrap.
        return ApiServiceProvider.getApiService(CouponService::class.java)
            .getCouponGoods(
                couponId,
                current.toInt(),
                pageSize.toInt()
            ).compose(HGResultHelper.pageResultTransformer())
            .map { dto ->
                val poolList = dto.data
                // Uses couponId as the pool id so the zip step in loadHomePage can match this
                // result to its poolObj key. For example, 12 SPUs produce one pool with spuNumber
                // 12.
                val poolInfoResponseDTO =
                    createPoolInfo(couponId, poolName = "红包商品池", poolList = poolList)
                //返回结果包装成首页PoolId格式PoolObj
                HGPageBaseDTO<PoolInfoResponseDTO>().apply {
                    // Wraps the whole coupon page as a single-element list, so the zip step reads
                    // both pool kinds with first().
                    data = listOf(poolInfoResponseDTO)
                }
            }
    }

    private fun createPoolInfo(
        poolId: Long,
        poolName: String,
        poolList: List<SpuDTO>?
    ): PoolInfoResponseDTO {
        // A null goods list gives a count of 0.
        val checkSize = poolList?.size?.toLong() ?: 0
        return PoolInfoResponseDTO(
            poolId,
            "",
            0,
            0,
            poolList,
            poolName,
            poolName,
            checkSize
        )
    }

    //加载首页布楼
    @SuppressLint("CheckResult")
    fun loadFloor(id: String?, isForceRefresh: Boolean) {
        // The event is posted on every call, before the cache is checked.
        EventBus.getDefault().post(FloorRefreshEvent())
        /**查找缓存引用 如果有缓存 则加载缓存**/
        if (isForceRefresh) {
            loadHomePage(id)
        } else {
            val homeFloorPageVO = cacheHomeData[id]
            if (homeFloorPageVO == null) {
                loadHomePage(id)
            } else {
                // A cache hit shows the stored floors with no request, so shareInfo and
                // isHomePageDataFinish keep their previous values.
                homeFloorPageVO.floors?.let { pageEngine.showFloors(it) }
                pageContentVO?.value = homeFloorPageVO.pageContentVO
                pageContentResponse.value = homeFloorPageVO
            }
        }
    }

    private fun loadHomePage(id: String?) {
        // Disposing the old composite cancels any in-flight page or featured request. A fresh
        // composite is needed because a disposed CompositeDisposable immediately disposes anything
        // added to it later.
        mCompositeDisposable.dispose()
        mCompositeDisposable = CompositeDisposable()

        // Values wrap the pool DTOs of the response itself, so copyFrom in the zip step changes
        // the response in place.
        val poolObj = ArrayMap<Long, PoolInfoResponseVO>()

        val observable = homeService.getPageContent(id)
            .compose(HGResultHelper.resultTransformer())
            .flatMap { response: HomeResponseDTO ->
                val application = BaseApplication.getInstance()
                val resources = application.resources
                val displayMetrics = resources.displayMetrics
                val screenHeight = displayMetrics.heightPixels
                val density = displayMetrics.density

                // The running offset starts at 113 and grows by each floor's height, as returned
                // by getFloorHeight.
                var frameTop = 113

                // Floors with componentType 5, template 3 and style 13 or 14 return early, so they
                // are never prefetched and do not advance frameTop.
                response.storeyList?.forEach { floorRepDTO ->

                    if (floorRepDTO.component.componentType == 5L && floorRepDTO.component.template == 3L && listOf(
                            13,
                            14
                        ).contains(floorRepDTO.component.style.toInt())
                    ) return@forEach
                    // componentType 5, template 4 with style 2, 4, 10 or 11 marks the floor's
                    // pools as coupon pools (type 2). All other floors use normal pools (type 1).
                    var poolType = 1
                    if (floorRepDTO.component.componentType == 5L
                        && floorRepDTO.component.template == 4L
                        && listOf(2, 4, 10, 11).contains(floorRepDTO.component.style.toInt())
                    ) {
                        poolType = 2
                    }

                    // 375 is passed as the width to getFloorHeight.
                    val floorRepHeight = AdapterConverter.getFloorHeight(floorRepDTO, 375)
                    var baseFrameTop = frameTop + floorRepHeight
                    //只为首屏高度内的楼层预取商品池数据
                    if (frameTop * density < screenHeight) {
                        // componentType 13, template 0 with style 2 or 11 is excluded from
                        // prefetching but still advances the offset.
                        if (!(floorRepDTO.component.componentType == 13L
                                    && floorRepDTO.component.template == 0L
                                    && listOf(2, 11).contains(floorRepDTO.component.style.toInt()))
                        ) {
                            floorRepDTO.contentList?.forEach { contentDTO ->
                                val poolInfoResponseDTO = contentDTO?.poolInfo
                                // Pools need both an id and a spuNumber. A repeated id overwrites
                                // the earlier entry, so only one request is made per id and the
                                // later floor's poolType wins.
                                if (poolInfoResponseDTO != null && poolInfoResponseDTO.id != null && poolInfoResponseDTO.spuNumber != null) {
                                    poolObj[poolInfoResponseDTO.id] =
                                        PoolInfoResponseVO(poolType, poolInfoResponseDTO)
                                }
                            }
                        }
                    }
                    frameTop = baseFrameTop
                }


                // With nothing to prefetch, the response passes through unchanged.
                if (poolObj.isEmpty()) {
                    Observable.just(response)
                } else {
                    val arrayObs =
                        mutableListOf<Observable<HGPageBaseDTO<PoolInfoResponseDTO>>>()
                    poolObj.entries.forEach { it ->
                        val value = it.value
                        // Defaults to 20 unless the pool declares a positive spuNumber.
                        var spuNumber: Long? = 20L
                        if (value?.poolInfoResponseDTO?.spuNumber != null && value?.poolInfoResponseDTO?.spuNumber!! > 0) {
                            spuNumber = it.value?.poolInfoResponseDTO?.spuNumber
                        }

                        // poolType is only ever 1 or 2, so each entry adds exactly one request.
                        when (it.value.poolType) {
                            1 -> {//获取分页
                                arrayObs.add(
                                    fetchHomeGoods(
                                        poolId = it.key.toString(),
                                        categoryId = 0,
                                        pageSize = spuNumber ?: 10
                                    )
                                )
                            }
                            2 -> {//获取分页
                                arrayObs.add(
                                    fetchCouponPool(
                                        couponId = it.key,
                                        current = 0,
                                        pageSize = spuNumber ?: 20
                                    )
                                )
                            }
                        }
                    }
                    // zip emits once, after every pool request has emitted. If any of them errors,
                    // the whole chain errors and onError below runs.
                    Observable.zip(arrayObs,
                        object : Function<Array<Any>, HomeResponseDTO> {
                            @Throws(Exception::class)
                            override fun apply(objects: Array<Any>): HomeResponseDTO {
                                for (obj in objects) {
                                    try {
                                        // Copies the first goods pool of each result into the
                                        // poolObj entry with the same id. Empty results are
                                        // skipped, and cast or copy exceptions are swallowed so
                                        // one bad pool does not block the rest.
                                        val pageBaseDTO =
                                            obj as HGPageBaseDTO<PoolInfoResponseDTO>
                                        (if (isEmptyList(pageBaseDTO.data)) null else pageBaseDTO.data.first())?.run {
                                            poolObj[this.id]?.poolInfoResponseDTO?.copyFrom(this)
                                        }
                                    } catch (e: java.lang.Exception) {
                                    }
                                }
                                // Always returns the same response object, now carrying the copied
                                // pool data.
                                return response
                            }
                        }
                    )
                }

            }
        // Both the requests and the disposal run on the io scheduler.
        observable.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeWith(object : HGDefaultObserver<HomeResponseDTO>() {
                override fun onSubscribe(d: Disposable) {
                    // The subscription is also tracked in the composite, so the next loadHomePage
                    // call cancels it.
                    disposable = d
                    onStart()
                    this@HomeFloorVM.mCompositeDisposable.add(d)
                }

                override fun onNext(homeResponse: HomeResponseDTO) {
                    isHomePageDataFinish.value = true
                    val title = homeResponse.title
                    val shareInfo = homeResponse.shareInfo
                    this@HomeFloorVM.shareInfo.value = Pair(
                        title,
                        shareInfo
                    )
                    if (homeResponse.pageContentVO != null) {
                        pageContentVO.value = homeResponse.pageContentVO
                    } else {
                        pageContentVO.value = PageContentVO(null, null, null)
                    }
                    // Reuses the cache entry for this id when one exists, so earlier holders of
                    // that object see the new floors.
                    var homeFloorPageVO: HomeFloorPageVO? = cacheHomeData[id]

                    // When storeyList is null, floors are not rebuilt and no cache entry is
                    // created for a new id.
                    if (homeResponse.storeyList != null) {
                        val nestedScrollAdapter = pageEngine
                        nestedScrollAdapter.buildFloors(homeResponse.storeyList)
                        //缓存数据
                        if (homeFloorPageVO == null) {
                            homeFloorPageVO = HomeFloorPageVO(
                                id,
                                homeResponse.title,
                                homeResponse.type,
                                nestedScrollAdapter.currentFloors(),
                                false
                            )

                            // Later loadFloor calls with isForceRefresh false read this entry
                            // instead of the network.
                            cacheHomeData.put(id, homeFloorPageVO)
                        } else {
                            homeFloorPageVO.title = homeResponse.title
                            homeFloorPageVO.type = homeResponse.type
                            homeFloorPageVO.floors = nestedScrollAdapter.currentFloors()
                            homeFloorPageVO.needRefresh = false
                        }
                    }
                    if (homeFloorPageVO != null) {

                        // Storing the page content here lets a cache hit in loadFloor restore it.
                        homeFloorPageVO.pageContentVO = pageContentVO.value
                    }
                    pageContentResponse.value = homeFloorPageVO
                }

                // On failure the cache is left untouched, and observers get null plus an empty
                // page content.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    pageContentVO.value = PageContentVO(null, null, null)
                    pageContentResponse.value = null
                }
            })
    }

    /**
     * Nothing is disposed first, but the subscription joins the composite, so a later loadHomePage
     * call cancels it if it is still in flight.
     */
    fun getFeaturedData(
        poolId: String,
        categoryId: Long = 0,
        scene: Boolean? = null,
        pageSize: Long
    ) {
        val observable = fetchHomeGoods(poolId, categoryId, scene, pageSize)
        observable.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeWith(object : HGDefaultObserver<HGPageBaseDTO<PoolInfoResponseDTO>>() {
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    onStart()
                    this@HomeFloorVM.mCompositeDisposable.add(d)
                }

                override fun onNext(t: HGPageBaseDTO<PoolInfoResponseDTO>) {
                    // Passes the page through as received, without the coupon wrapping or cache
                    // handling used for floors.
                    featuredData.value = t
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    featuredData.value = null
                }
            })
    }


}
