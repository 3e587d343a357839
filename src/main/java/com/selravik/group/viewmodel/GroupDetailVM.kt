/*
 * Loads the data for a group-buy screen: one group-buy detail, paged group-buy promotions, the
 * rule items keyed "GROUP_RULE" and the ad items keyed "GROUP_AD". Each result goes into its own
 * MutableLiveData for observers. The detail and the ads are fetched in coroutines on
 * viewModelScope. The rules and the promotion pages use RxJava chains that are observed on the
 * main thread, and their disposables are added to compositeDisposable. The loaders share no state
 * except pageSize, and they can be called in any order.
 */
package com.selravik.group.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.requireSuccessPage
import com.selravik.extensions.safeLaunch
import com.google.gson.Gson
import com.selravik.app.comm.BaseViewModel
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.config.ApiServiceProvider
import com.selravik.extensions.ParameterizedTypeImpl
import com.selravik.group.api.GroupBuyService
import com.selravik.group.dto.GroupPromoResponseDTO
import com.selravik.group.dto.PinTuanDetailDTO
import com.selravik.home.api.HomeService
import com.selravik.home.dto.response.ItemListResponseDTO
import com.selravik.member.api.MemberShipService
import com.selravik.transfer.dto.DiscountDto

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class GroupDetailVM : BaseViewModel() {
    /**
     * Fixed page size sent with every promotion page request; callers choose only the page number.
     */
    val pageSize = 20
    var promoRule: String? = null

    /**
     * The service is created on first use, and loadPromoPage and getGroupBuyDetail then reuse the
     * same instance.
     */
    private val mGroupBuyService: GroupBuyService by lazy {
        ApiServiceProvider.getService(GroupBuyService::class.java)
    }
    val detailResponse: MutableLiveData<PinTuanDetailDTO> by lazy {
        MutableLiveData<PinTuanDetailDTO>()
    }
    /**
     * Holds the data list of the last successful "GROUP_RULE" response; an error leaves the
     * earlier list in place.
     */
    val groupRuleRespose: MutableLiveData<List<ItemListResponseDTO>> by lazy {
        MutableLiveData<List<ItemListResponseDTO>>()
    }

    //获取拼团促销分页列表
    val listResponse: MutableLiveData<HGPageBaseDTO<GroupPromoResponseDTO>> by lazy {
        MutableLiveData<HGPageBaseDTO<GroupPromoResponseDTO>>()
    }

    /**
     * When the list is empty, adResponse is not set at all, so observers get no emission rather
     * than an empty list.
     */
    fun getAd() {
        viewModelScope.safeLaunch {
            tryBlock {
                val homeService: HomeService =
                    ApiServiceProvider.getService(HomeService::class.java)
                homeService.fetchItemList("GROUP_AD").requireSuccessPage().data.run {

                    if (this.isNullOrEmpty()) return@run
                    // A null value gives null here, which is not true, so both null and "" stop
                    // the block before the Gson parse.
                    if (this.get(0).value?.isNotEmpty() != true) return@run
                    // Only the first item's value is read; it is parsed as a JSON array of DiscountDto,
                    // and any later items are ignored.
                    val adDtos =
                        Gson().fromJson<MutableList<DiscountDto>>(
                            this.get(0).value!!,
                            ParameterizedTypeImpl(DiscountDto::class.java)
                        )
                    adResponse.value = adDtos
                }
            }
        }
    }

    /**
     * Declared after getAd, but it is lazy and read only when getAd runs after construction, so
     * the declaration order does not matter.
     */
    val adResponse: MutableLiveData<List<DiscountDto>> by lazy {
        MutableLiveData<List<DiscountDto>>()
    }

    /**
     * A MemberShipService is obtained again on each call instead of being cached like
     * mGroupBuyService.
     */
    fun loadGroupRules() {
        ApiServiceProvider.getService(MemberShipService::class.java)
            .getItemList("GROUP_RULE").compose(HGResultHelper.handlePageResult())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HGDefaultObserver<HGPageBaseDTO<ItemListResponseDTO>>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // tie the request to the view model's lifecycle
                    compositeDisposable.add(d)
                }

                // Only the base handling runs, so groupRuleRespose is not changed on failure.
                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onSuccess(result: HGPageBaseDTO<ItemListResponseDTO>) {
                    groupRuleRespose.value = result.data
                }
            })
    }

    /**
     * 获取拼团促销分页
     */
    fun loadPromoPage(page: Int) {
        // templateId, offset and query are always null, so successive calls differ only by page.
        mGroupBuyService.fetchGroupBuySpuPage(templateId = null, page = page, size = pageSize,offset=null, query = null)
            .compose(HGResultHelper.handlePageResult())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : HGDefaultObserver<HGPageBaseDTO<GroupPromoResponseDTO>>() {

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // tie the request to the view model's lifecycle
                    compositeDisposable.add(d)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Unlike the other loaders, a failure posts null, so observers of listResponse
                    // must handle null as the error case.
                    listResponse.value = null
                }

                override fun onSuccess(result: HGPageBaseDTO<GroupPromoResponseDTO>) {
                    // The whole page object is published, not just its data list.
                    listResponse.value = result
                }

            })
    }


    /**
     * 拼团详情
     */
    fun getGroupBuyDetail(groupId: String) {
        viewModelScope.safeLaunch {
            tryBlock {
                // The assignment happens only if requireSuccessData returns; if it throws,
                // observers keep the previous detail.
                detailResponse.value =
                    mGroupBuyService.fetchGroupBuySpuDetail(groupId = groupId).requireSuccessData()
            }

            // errors are intercepted and ignored
            catchBlock(true) {
            }
        }
    }
}
