/*
 * Loads a home page's floors for a page id, fills them with extra data and publishes them through
 * LiveData. loadPageContent cancels the previous load and fetches the page. It fills product-pool
 * floors that start within the first screen with spu lists, and it fetches data for floors at
 * special locations, dropping floors whose checks fail, with these requests running concurrently.
 * The finished floors go through pageEngine, which must be assigned before a load runs. They are
 * cached per page id, so a load that is not a refresh can reuse them. Featured and recommended
 * product pages are loaded separately into their own LiveData.
 */
package com.selravik.home.viewmodel

import android.annotation.SuppressLint
import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.requireSuccessPage
import com.selravik.extensions.safeLaunch
import com.selravik.app.comm.BaseViewModel
import com.selravik.app.event.main.FloorRefreshEvent
import com.selravik.user.ui.api.FamilyService
import com.selravik.common.SpuDTO
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.config.ApiServiceProvider
import com.selravik.coroutines.CoroutineScopeConfig
import com.selravik.home.api.HomeService
import com.selravik.home.dto.response.MemberCouponDTO
import com.selravik.home.dto.response.PageContentVO
import com.selravik.home.dto.response.PoolInfoResponseDTO
import com.selravik.home.dto.response.RecommendAdRequest
import com.selravik.home.dto.response.RecommendQuery
import com.selravik.home.dto.response.ShareInfoResponseDTO
import com.selravik.home.adapter.AdapterConverter
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.dto.FirstOpenRightDTO
import com.selravik.home.vlayout.floor.DayCouponFloor
import com.selravik.home.vlayout.floor.MemberCardFloor
import com.selravik.home.vlayout.floor.MemberCouponFloor
import com.selravik.home.vlayout.vo.RecommendItemVO
import com.selravik.home.vo.HomeAllResponseVO
import com.selravik.home.vo.HomeFloorPageVO
import com.selravik.home.vo.PoolInfoVO
import com.selravik.productdetail.api.ProductService
import com.selravik.productdetail.dto.request.Query
import com.selravik.productdetail.dto.request.RecommendRequest
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.CancellationException

class FloorViewModel : BaseViewModel() {


  /**
   * Assigned from outside; it is read only inside the load coroutine at buildFloors, so it has to
   * be set before the first load that actually fetches.
   */
  lateinit var pageEngine: PageEngine

  val pageContentResponse by lazy { MutableLiveData<HomeFloorPageVO?>() }

  val pageContentVO by lazy { MutableLiveData<PageContentVO?>() }

  val shareInfo by lazy { MutableLiveData<Pair<String?, ShareInfoResponseDTO?>>() }

  val featuredData by lazy { MutableLiveData<HGPageBaseDTO<SpuDTO>?>() }

  val recommendData by lazy { MutableLiveData<HGPageBaseDTO<RecommendItemVO>?>() }

  private val homeService = ApiServiceProvider.getService(HomeService::class.java)

  /**
   * 首开权益
   */
  suspend fun getFirstOpenRight(): FirstOpenRightDTO {
    return try {
      val response = ApiServiceProvider.getService(FamilyService::class.java)
        .queryTokenRights(pageNum = 0, pageSize = 10, tokenCode = "FIRST_OPEN_TOKEN")
      // A failed response is expected to throw here, and the catch below turns it into "no right".
      response.requireSuccessPage()
      // True only if some returned item has the first-open token code and state 2L; a null or
      // empty data list gives false.
      response?.data?.filter { it.tokenCode == "FIRST_OPEN_TOKEN" && it.state == 2L }
        .isNullOrEmpty().not().let { FirstOpenRightDTO(it) }
    } catch (e: Exception) {
      FirstOpenRightDTO(false)
    }
  }

  suspend fun getFamilyRights(): Int {
    return try {
      val response = ApiServiceProvider.getService(FamilyService::class.java)
        .queryTokenRights(pageNum = 0, pageSize = 10, state = 2)
      response.requireSuccessPage()
      // Uses the page's total count rather than the item list, so rights beyond the first page of
      // 10 still count; any failure yields 0, which removes the family floor.
      response?.total ?: 0
    } catch (e: Exception) {
      0
    }
  }

  private val cacheHomeData by lazy {
    // Keyed by page id (null allowed); the stored HomeFloorPageVO object is updated in place on
    // later refreshes.
    ArrayMap<String?, HomeFloorPageVO?>()
  }

  private var currentJob: Job? = null

  @SuppressLint("CheckResult")
  fun loadPageContent(pageId: String?, isRefresh: Boolean) {
    try {
      // Stops an earlier load still in flight so it cannot publish stale floors after this one.
      currentJob?.cancel(CancellationException())
    } catch (e: Exception) {
    }
    EventBus.getDefault().post(FloorRefreshEvent())
    val loadConfig: CoroutineScopeConfig.() -> Unit = {
      tryBlock {
        val homeResponseDTO = homeService.getContentPage(pageId).requireSuccessData()
        val allResponseVOList = AdapterConverter.convertStoreys(homeResponseDTO?.storeyList)
        // Floors at locations 15 and 16 take no part in the first-screen pass or the location
        // lookups, but they stay in allResponseVOList and so are still built.
        val inThanFloor = allResponseVOList.filter { it.location !in arrayOf(15, 16) }
        /**
         * 分批加载
         */
        //首屏底部y值
        var lastFloorY = 113
        val spuGroupMap = HashMap<PoolInfoVO, PoolInfoResponseDTO>()
        val layoutMap = ArrayList<HomeAllResponseVO>()
        val dm = BaseApplication.getInstance().resources.displayMetrics
        val deviceHeight = dm.heightPixels
        inThanFloor.forEach {
          // Heights are summed in the same units as the starting value 113; only the comparison
          // below multiplies by density to get pixels.
          val nextFloorY = AdapterConverter.getItemHeight(it, screenWidth = 375).plus(lastFloorY)
          // A floor qualifies when its top lies above the screen bottom. For example, with density
          // 2 and heightPixels 1600, a floor starting at 700 gives 1400 and is prefetched, while
          // one at 820 gives 1640 and is not.
          if ((lastFloorY * dm.density) < deviceHeight) {
            if (((it.component?.componentType == 5L && it.component?.template == 1L) ||
                  (it.component?.componentType == 5L && it.component?.template == 4L) ||
                  (it.component?.componentType == 5L && it.component?.template == 5L)) &&
              !it.contentList.isNullOrEmpty()
            ) {
              val poolInfoResponseDTO = it.contentList.first()
              val poolInfoVO = poolInfoResponseDTO.poolInfo
              if (poolInfoResponseDTO.sourceData != null && poolInfoResponseDTO.sourceType != null &&
                  poolInfoVO != null
              ) {
                if (poolInfoVO.spus.isNullOrEmpty()) {
                  // Guarantees a mutable list so addAll below can append the fetched spus.
                  poolInfoVO.spus = arrayListOf()
                }
                // Floors with the same source type and data share one key, so their pool is
                // fetched only once.
                spuGroupMap[PoolInfoVO(poolInfoResponseDTO.sourceType!!,
                  poolInfoResponseDTO.sourceData!!)] = poolInfoVO
              }
            }
          }
          // These locations are collected whatever their position on screen.
          if (it.location in arrayOf(37, 32, 31, 40, 41)) {
            layoutMap.add(it)
          }
          lastFloorY = nextFloorY
        }
        if (spuGroupMap.isNotEmpty()) {
          //创建异步任务
          val asyncTasks = ArrayMap<PoolInfoVO, Deferred<HGPageBaseDTO<SpuDTO>?>>()
          spuGroupMap.forEach {
            // Each request catches its own failure and returns null, so await below does not throw
            // and one bad pool leaves the others intact.
            asyncTasks[it.key] = async {
              try {
                val spuPage = homeService.querySpuPage(it.key.sourceType.toString(), null,
                  it.key.sourceData, 0, it.value.spuNumber ?: 20)
                spuPage.requireSuccessPage()
                spuPage
              } catch (e: Exception) {
                null
              }
            }
          }
          asyncTasks.forEach {
            val data = it.value.await()
            if (!data?.data.isNullOrEmpty()) {
              spuGroupMap[it.key]?.spus?.addAll(data!!.data)
            }
          }
        }
        if (layoutMap.isNotEmpty()) {
          val asyncTasks = ArrayMap<HomeAllResponseVO, Deferred<Any?>>()
          layoutMap.forEach {
            asyncTasks[it] = async {
              try {
                when (it.location) {
                  // this is the async block's CoroutineScope.
                  37 -> MemberCardFloor.getMemberCard(this)
                  32 -> {
                    val memberCouponStatus = MemberCouponFloor.getMemberCouponStatus()
                    if (!memberCouponStatus) {
                      // Marks the floor for removal; nothing is dropped until the filter after all
                      // awaits have finished.
                      it.deleteFlag = true
                    }
                    return@async MemberCouponDTO(memberCouponStatus)
                  }
                  31 -> DayCouponFloor.getDayCoupon()
                  40 -> {
                    //判断首开权益
                    getFirstOpenRight().apply {
                      if (!this.hasRight) {
                        it.deleteFlag = true
                      }
                    }
                  }
                  41 -> {
                    //判断家庭权益
                    getFamilyRights().apply {
                      if (this <= 0) {
                        it.deleteFlag = true
                      }
                    }
                  }
                  else -> null
                }
              } catch (e: Exception) {
                null
              }
            }
          }
          asyncTasks.forEach {
            try {
              // Each result is stored on its floor; a failed task leaves obj unchanged instead of
              // aborting the page.
              it.key.obj = it.value.await()
            } catch (e: Exception) {
            }
          }
        }
        // Filtered from the full list so floors outside the special locations keep their order.
        val floorList = allResponseVOList.filter { !it.deleteFlag }
        shareInfo.value = Pair(homeResponseDTO?.title, homeResponseDTO?.shareInfo)
        pageContentVO.value = homeResponseDTO?.pageContentVO ?: PageContentVO(null, null, null)
        var homeFloorPageVO = cacheHomeData[pageId]
        homeResponseDTO?.apply {
          val floors = pageEngine.buildFloors(floorList)
          // The first load of a page creates and caches the VO; later loads refill the same object
          // and reset needRefresh.
          if (homeFloorPageVO == null) {
            homeFloorPageVO = HomeFloorPageVO(pageId, title, type, floors, false).also {
              cacheHomeData[pageId] = it
            }
          } else homeFloorPageVO?.also {
            it.title = title
            it.type = type
            it.floors = floors
            it.needRefresh = false
          }
        }
        // Copies the page content onto the cached VO so a later cached load can republish it.
        homeFloorPageVO?.pageContentVO = pageContentVO.value
        pageContentResponse.value = homeFloorPageVO
      }
      catchBlock(true) {
        // On failure observers receive an empty PageContentVO and a null page.
        pageContentVO.value = PageContentVO(null, null, null)
        pageContentResponse.value = null
      }
    }
    // A refresh always refetches; otherwise the cached VO is published at once without a network
    // call.
    if (isRefresh) {
      currentJob = viewModelScope.safeLaunch(loadConfig)
    } else {
      val homeFloorPageVO = cacheHomeData[pageId]
      if (homeFloorPageVO == null) {
        currentJob = viewModelScope.safeLaunch(loadConfig)
      } else {
        pageContentVO.value = homeFloorPageVO.pageContentVO
        pageContentResponse.value = homeFloorPageVO
      }
    }
  }

  fun getFeaturedData(
    sourceType: Int?, sourceData: String, page: Long, isSort: Boolean,
    pageSize: Long, isPersonalized: Boolean,
  ) {
    viewModelScope.safeLaunch {
      tryBlock {
        // Personalized requests use the recommend endpoint and ignore sourceType, sourceData and
        // isSort.
        val dto = if (isPersonalized) {
          ApiServiceProvider.getService(ProductService::class.java).fetchRecommendSpus(RecommendRequest(page,
            pageSize, Query("HOMEPAGE", null)))
        } else ApiServiceProvider.getService(HomeService::class.java)
          .querySpuPage(sourceType.toString(), null, sourceData, page, pageSize, isSort)
        dto.requireSuccessPage()
        // Only a page that passes the success check is published; failure posts null.
        featuredData.value = dto
      }
      catchBlock(false) {
        featuredData.value = null
      }
    }
  }

  fun getRecommendData(page: Long, pageSize: Long) {
    viewModelScope.safeLaunch {
      tryBlock {
        val dto = ApiServiceProvider.getService(HomeService::class.java).querySpuAndAd(RecommendAdRequest(page,
          pageSize, query = RecommendQuery(configCode = "HOMEPAGE", recommendPosition = "HOME")))
        dto.requireSuccessPage()
        recommendData.value = dto
      }
      catchBlock(true) {
        recommendData.value = null
      }
    }
  }
}
