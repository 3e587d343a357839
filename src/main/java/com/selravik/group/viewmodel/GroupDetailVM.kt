package com.selravik.group.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.android.exoplayer2.text.cea.Cea708InitializationData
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
import com.selravik.transfer.dto.AdDto

import io.reactivex.disposables.Disposable

class GroupDetailVM : BaseViewModel() {
    /**
     * Sent as the page size on every loadPromoPage request, so each call asks for at most 20
     * entries.
     */
    val pageSize = 20
    var groupId: String? = null

    private val mGroupBuyService: GroupBuyService by lazy {
        ApiServiceProvider.getApiService(GroupBuyService::class.java)
    }
    val detailResponse: MutableLiveData<PinTuanDetailDTO> by lazy {
        MutableLiveData<PinTuanDetailDTO>()
    }
    val groupRuleRespose: MutableLiveData<List<ItemListResponseDTO>> by lazy {
        MutableLiveData<List<ItemListResponseDTO>>()
    }

    //获取拼团促销分页列表
    val listResponse: MutableLiveData<HGPageBaseDTO<GroupPromoResponseDTO>> by lazy {
        MutableLiveData<HGPageBaseDTO<GroupPromoResponseDTO>>()
    }

    fun getAd() {
        Cea708InitializationData.a(viewModelScope) {
            tryBlock {
                val homeService: HomeService =
                    ApiServiceProvider.getApiService(HomeService::class.java)
                homeService.fetchItemList("GROUP_AD").requireSuccessPage {

                    // With no items, or an empty value on the first item, adResponse keeps its
                    // previous value and observers are not notified.
                    if (this.isNullOrEmpty()) return@requireSuccessPage
                    if (this.get(0).value?.isNotEmpty() != true) return@requireSuccessPage
                    // Only the first item's value is read; it is parsed as a JSON array of AdDto,
                    // and any later items are ignored.
                    val adDtos =
                        Gson().fromJson<MutableList<AdDto>>(
                            this.get(0).value!!,
                            ParameterizedTypeImpl<MutableList<AdDto>>(AdDto::class.java)
                        )
                    adResponse.value = adDtos
                }
            }
        }
    }

    val adResponse: MutableLiveData<List<AdDto>> by lazy {
        MutableLiveData<List<AdDto>>()
    }

    fun loadGroupRules() {
        ApiServiceProvider.getApiService(MemberShipService::class.java)
            .getItemList("GROUP_RULE").a(HGResultHelper.pageResultTransformer())
            .observeOnMainThread()
            .a(object : HGDefaultObserver<HGPageBaseDTO<ItemListResponseDTO>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                // On error, groupRuleRespose is left unchanged; only a successful page replaces it
                // with that page's data.
                override fun onSuccess(result: HGPageBaseDTO<ItemListResponseDTO>) {
                    groupRuleRespose.value = result.data
                }
            })
    }

    /**
     * 获取拼团促销分页
     */
    fun loadPromoPage(page: Int) {
        mGroupBuyService.fetchGroupBuySpuPage(promoType = null, pageNum = page, pageSize = pageSize,maxBuyNum=null, kindNum = null)
            .a(HGResultHelper.pageResultTransformer())
            .observeOnMainThread()
            .c(object : HGDefaultObserver<HGPageBaseDTO<GroupPromoResponseDTO>>() {

                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    // tie the request to the view model's lifecycle
                    compositeDisposable.b(d)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Null marks a failed page load, so observers must treat a null value as an
                    // error rather than as an empty page.
                    listResponse.value = null
                }

                override fun onSuccess(result: HGPageBaseDTO<GroupPromoResponseDTO>) {
                    listResponse.value = result
                }

            })
    }


    /**
     * 拼团详情
     */
    fun getGroupBuyDetail(groupId: String) {
        Cea708InitializationData.a(viewModelScope) {
            tryBlock {
                // This is assigned only after the request returns; if it throws, detailResponse
                // keeps its previous value.
                detailResponse.value =
                    Cea708InitializationData.a(
                        mGroupBuyService.fetchGroupBuySpuDetail(buyActivitySn = groupId)
                    )
            }

            // errors are intercepted and ignored
            catchBlock(isInterceptException = true) {
            }
        }
    }
}
