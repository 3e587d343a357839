/*
 * Loads the home screen's data into LiveData fields: a product page, the default search keyword,
 * the navigation list and a logo parsed from JSON config. getSpuPage and getHomeLogo run as
 * coroutines through safeLaunch, and their catch blocks set the target field to null.
 * loadDefaultSearchKey and loadNavs use RxJava chains that subscribe on io, deliver on the main
 * thread and add each subscription to compositeDisposable. The loaders share no state, so they can
 * be called in any order.
 */
package com.selravik.home.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.selravik.extensions.requireSuccessPage
import com.selravik.extensions.safeLaunch
import com.google.gson.Gson
import com.selravik.app.comm.BaseViewModel
import com.selravik.app.comm.api.ConfigService
import com.selravik.categories.api.CategoryService
import com.selravik.common.SpuDTO
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.config.ApiServiceProvider
import com.selravik.home.api.HomeService
import com.selravik.home.dto.response.HomeLogDTO
import com.selravik.home.dto.response.HomeNavDTO
import com.selravik.home.dto.response.ItemListResponseDTO

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 主页的ViewModel
 */
class HomeVM : BaseViewModel() {

    val homeService = ApiServiceProvider.provideService(HomeService::class.java)

    /**
     * Created lazily, on the first loadNavs call.
     */
    private val categoryService by lazy { ApiServiceProvider.provideService(CategoryService::class.java) }

    val defaultSearchKey: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    val navsData: MutableLiveData<MutableList<HomeNavDTO>> by lazy { MutableLiveData<MutableList<HomeNavDTO>>() }

    /**
     * A null value means the last getSpuPage call failed.
     */
    val spuDTO: MutableLiveData<HGPageBaseDTO<SpuDTO>?> by lazy { MutableLiveData<HGPageBaseDTO<SpuDTO>?>() }

    /**
     * A null value means there is no HOME_LOGO item, its value is empty, or loading or parsing
     * failed.
     */
    val homeLogDTO: MutableLiveData<HomeLogDTO?> by lazy { MutableLiveData<HomeLogDTO?>() }

    /**
     * 获取首页商品
     */
    fun getSpuPage(sourceType: String, id: String, code: String?, page: Long, pageSize: Long) {
        viewModelScope.safeLaunch {
            // The page is posted only after requireSuccessPage returns for it.
            setTryBlock {
                // querySpuPage takes code ahead of id, unlike this method's parameter order.
                spuDTO.setValue(homeService.querySpuPage(sourceType, code, id, page, pageSize)
                    .also { it.requireSuccessPage() })
            }
            // Any exception thrown in the try block ends here, and the field is cleared so
            // observers do not keep a stale page.
            setCatchBlock(true) {
                spuDTO.setValue(null)
            }
        }
    }

    /**
     * 获取默认的搜索关键词
     */
    fun loadDefaultSearchKey() {
        // Uses the first item of the SEARCH_DEFAULT list; null or empty data falls back to the
        // fixed text below.
        homeService.getItemList("SEARCH_DEFAULT")
            .compose(HGResultHelper.handlePageResult())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : HGDefaultObserver<HGPageBaseDTO<ItemListResponseDTO>>() {
                // onError is not overridden here, so on a failure onNext never runs and
                // defaultSearchKey keeps its previous value.
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    showLoading()
                    compositeDisposable.add(d)
                }

                override fun onNext(t: HGPageBaseDTO<ItemListResponseDTO>) {
                    if (t.data.isNullOrEmpty()) {
                        defaultSearchKey.setValue("搜索优选好货")
                    } else {
                        // Only index 0 is read, and any further items are ignored.
                        defaultSearchKey.setValue(t.data[0].value)
                    }
                }
            })
    }

    /**
     * 获取首页Logo（后台配置）
     */
    fun getHomeLogo() {
        viewModelScope.safeLaunch {
            setTryBlock {
                // A new ConfigService is requested on every call rather than kept.
                val service = ApiServiceProvider.provideService(ConfigService::class.java)
                val pageBaseDTO = service.getItemList("HOME_PAGE")
                // A null response throws here, and the catch block turns that into a null logo.
                pageBaseDTO!!.requireSuccessPage()
                val data = pageBaseDTO.data?.firstOrNull { it.code == "HOME_LOGO" }
                when {
                    data == null || data.value.isNullOrEmpty() -> {
                        homeLogDTO.setValue(null)
                    }
                    else -> {
                        // Malformed JSON makes Gson throw, which also ends in a null logo.
                        val fromJson = Gson().fromJson(data.value, HomeLogDTO::class.java)
                        homeLogDTO.setValue(fromJson)
                    }
                }
            }
            setCatchBlock(false) {
                homeLogDTO.setValue(null)
            }
        }
    }

    /**
     * 获取导航栏
     */
    fun loadNavs() {
        categoryService.getNavigationList()
            .compose(HGResultHelper.handleHGResult())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : HGDefaultObserver<MutableList<HomeNavDTO>>() {
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    showLoading()
                    compositeDisposable.add(d)
                }

                override fun onError(t: Throwable) {
                    // This only delegates to the default handling, so navsData is left unchanged
                    // on error.
                    super.onError(t)
                }

                override fun onNext(t: MutableList<HomeNavDTO>) {
                    navsData.setValue(t)
                }
            })
    }

}
