/*
 * The view model loads a product detail page's data and publishes each result to its own LiveData
 * for the page to observe. getProductDetail fetches the detail for the current delivery region,
 * drops unsupported promotions, derives the help-share promotion and then sets detailResponse.
 * loadSkuStock and addToCart's analytics read that value, so they should run after it is loaded.
 * Every Rx subscription except loadAddressList's stores its Disposable in the base disposable
 * field, adds it to compositeDisposable and shows loading. A successful add to cart also posts a
 * sticky cart-count event and reports an analytics event.
 */
package com.selravik.productdetail.viewmodel

import android.annotation.SuppressLint
import android.util.Log
import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.safeLaunch
import com.google.gson.Gson
import com.selravik.app.address.api.AddressInterface
import com.selravik.app.address.dto.AddressDTO
import com.selravik.app.collect.api.CollectService
import com.selravik.app.comm.BaseViewModel
import com.selravik.app.comm.SkuInfoFragment
import com.selravik.app.comm.api.WXCodeSevice
import com.selravik.app.comm.dto.response.InviteCodeResponseDTO
import com.selravik.app.event.sc.ShoppingCartNumMsg
import com.selravik.app.shoppingcar.api.ShoppingCarService
import com.selravik.app.shoppingcar.dto.response.ShoppingCarDto
import com.selravik.app.shoppingcar.dto.response.ShoppingCartSummary
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.network.Optional
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.StringUtils
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.config.ApiServiceProvider
import com.selravik.gio.GIOHelper
import com.selravik.productdetail.api.ProductDetailService
import com.selravik.productdetail.dto.request.OpenMemberConfig
import com.selravik.productdetail.dto.request.SpuInfoVO
import com.selravik.productdetail.dto.response.FreightTextDTO
import com.selravik.productdetail.dto.response.HelpNeedVO
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO
import com.selravik.productdetail.dto.response.SkuSFPDTO
import com.selravik.productdetail.vo.ProductDetailConfig
import com.selravik.productdetail.vo.ProductEvaluationVO
import com.selravik.productdetail.vo.SelectSkuVO
import com.selravik.app.comm.api.ConfigService
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

class ProductDetailVM : BaseViewModel() {
    /**
     * Set only through setSpuIdValue; toggleFavorite uses it as the favorite key, while
     * getProductDetail takes its own id.
     */
    var spuId: Long = 0
        private set
    private val collectService by lazy {
        ApiServiceProvider.getService(CollectService::class.java)
    }

    private val productDetailService by lazy {
        ApiServiceProvider.getService(ProductDetailService::class.java)
    }

    private val addressService by lazy {
        ApiServiceProvider.getService(AddressInterface::class.java)
    }

    private val shoppingCarService by lazy {
        ApiServiceProvider.getService(ShoppingCarService::class.java)
    }

    /**
     * Holds the filtered detail from getProductDetail; loadSkuStock and toggleFavorite change
     * fields on this object in place without setting a new value, so those changes do not notify
     * observers.
     */
    val detailResponse: MutableLiveData<ProductDetailResponseDTO.SpuBean> by lazy {
        MutableLiveData<ProductDetailResponseDTO.SpuBean>()
    }

    /**
     * Filled by loadSpuInfo, separately from detailResponse.
     */
    val spuResponse: MutableLiveData<ProductDetailResponseDTO.SpuBean> by lazy {
        MutableLiveData<ProductDetailResponseDTO.SpuBean>()
    }

    /**
     * Set to the logistics list on success and to null on error, so observers must treat null as a
     * failed load.
     */
    val skuSFP: MutableLiveData<List<SkuSFPDTO>> by lazy {
        MutableLiveData<List<SkuSFPDTO>>()
    }

    /**
     * Only ever set to true, after a favorite change succeeds; the new state is in
     * detailResponse's favorites flag.
     */
    val likeEvent: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * Set to true when the detail has no skus or its load fails, telling the page to close.
     */
    val finishEvent: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val addressList: MutableLiveData<List<AddressDTO>> by lazy {
        MutableLiveData<List<AddressDTO>>()
    }

    /**
     * Null when no sku carries a promotion of type 4; getHelpInviteCode needs it to be non-null.
     */
    val helpNeedVO: MutableLiveData<HelpNeedVO> by lazy {
        MutableLiveData<HelpNeedVO>()
    }

    val selectSkuLiveData: MutableLiveData<SelectSkuVO> by lazy {
        MutableLiveData<SelectSkuVO>()
    }


    /**
     * Holds the cart returned by addToCart, or null after a failed add.
     */
    val addCartResult: MutableLiveData<ShoppingCarDto> by lazy {
        MutableLiveData<ShoppingCarDto>()
    }

    val productDetailConfig: MutableLiveData<ProductDetailConfig> by lazy {
        MutableLiveData<ProductDetailConfig>()
    }

    val evaluationVO: MutableLiveData<ProductEvaluationVO> by lazy {
        MutableLiveData<ProductEvaluationVO>()
    }
    var cartToken: String? = null

    var extraText: String? = null
        private set

    var selectedSku: ProductDetailResponseDTO.SpuBean.SkuListBean? = null

    /**
     * The price (fen) the share dialog shows for selectedSku; the product poster prints it.
     */
    var selectedSkuId: Long? = null

    var skuId: Long? = null

    /** 会员邀请码，首次获取后缓存 */
    var inviteCode: String? = null

    /** 分享海报的小程序码，缓存后复用 */
    var wxCode: String? = null

    /**
     * 助力分享的邀请码与规则，按当前 helpNeedVO 的 skuId、promoId 请求；helpNeedVO 需已有值。
     */
    suspend fun getHelpInviteCode(): InviteCodeResponseDTO? {
        // Throws NullPointerException if updateHelpNeed has not produced a value; a missing
        // promoId or skuId is sent as 0.
        val helpNeed = helpNeedVO.value!!
        return ApiServiceProvider.getService(WXCodeSevice::class.java)
            .getInviteCodeAsync(helpNeed.promoId?.toLong() ?: 0L, helpNeed.skuId ?: 0L)?.requireSuccessData()
    }

    fun loadSkuStock(dto: ProductDetailResponseDTO.SpuBean) {
        // Sku ids are sent as strings; a null sku list sends an empty list.
        val skuIds = dto.skuList?.map { it.skuId.toString() } ?: emptyList()
        productDetailService.fetchLogistics(deliveryAddressId, skuIds).compose(HGResultHelper.handleHGResult()).compose(RxSchedulersHelper.applySchedulers()).subscribeWith(object : HGDefaultObserver<List<SkuSFPDTO>>() {

            override fun onSubscribe(d: Disposable) {
                disposable = d
                showLoading()
                compositeDisposable.add(d)
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                skuSFP.value = null
            }

            override fun onNext(t: List<SkuSFPDTO>) {
                //update stock
                val dataSet = ArrayMap<Long, SkuSFPDTO>()
                t.forEach { dataSet.put(it.skuId, it) }
                // Throws if detailResponse has no value yet, so this must follow a successful
                // getProductDetail.
                detailResponse.value!!.apply {
                    skuList?.forEach {
                        val sfp = dataSet[it.skuId]
                        // Stock is overwritten only for matched skus, but skuLogistics is set even
                        // when no entry matched: if the response holds only sku 11, sku 12 keeps
                        // its stock but its logistics become null.
                        if (sfp != null) {
                            it.stock = sfp.stock
                        }
                        it.skuLogistics = sfp
                    }
                }
                // Published after the skus are updated, so observers see the new stock and
                // logistics.
                skuSFP.value = t
            }
        })
    }

    var spuInfo: ProductDetailResponseDTO.SpuBean? = null
    /**
     * The brand id and virtual goods type form the request body; with no onError override here, a
     * failure leaves spuResponse unchanged.
     */
    fun loadSpuInfo(brandId: Int?, virtualGoodType: String) {
        val spuInfoVO = SpuInfoVO(
            brandId,
            virtualGoodType
        )
        productDetailService.fetchSpuInfo(spuInfoVO).compose(HGResultHelper.handleHGResult()).compose(RxSchedulersHelper.applySchedulers()).subscribeWith(object : HGDefaultObserver<ProductDetailResponseDTO.SpuBean>() {

            override fun onSubscribe(d: Disposable) {
                disposable = d
                showLoading()
                compositeDisposable.add(d)
            }


            override fun onNext(t: ProductDetailResponseDTO.SpuBean) {
                spuResponse.value = t

            }

        })
    }

    @SuppressLint("CheckResult")
    fun addToCart(skuListBean: ProductDetailResponseDTO.SpuBean.SkuListBean, quantity: Int) {
        // The add uses the current delivery region; the fourth argument is passed as null.
        shoppingCarService.addToCart(deliveryAddressId, quantity, skuListBean.skuId, null).compose(HGResultHelper.handleHGResult()).compose(RxSchedulersHelper.applySchedulers()).subscribeWith(object : HGDefaultObserver<ShoppingCarDto>() {

            override fun onSubscribe(d: Disposable) {
                disposable = d
                showLoading()
                compositeDisposable.add(d)
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                addCartResult.value = null
            }

            override fun onNext(t: ShoppingCarDto) {
                addCartResult.value = t
                // The posted count is the number of items in the returned cart.
                postCartCountEvent(t.itemList)
                ToastUtils.showCenterToast(BaseApplication.getInstance(), "加入购物车成功")
                // Analytics runs after the result, the count event and the toast, and any
                // exception inside it is swallowed, so reporting cannot undo a successful add.
                try {
                    val attributes = GIOHelper.buildPageParams("商品详情页", "商品详情页", "0", "0")
                    // Reporting is skipped when no page parameters are built or no detail is
                    // loaded.
                    if (attributes != null && detailResponse.value != null) {
                        val spuId = detailResponse.value!!.spuId.toString()
                        val skuID = skuListBean.skuId.toString()
                        // Example: getSkuPrice 1999 with quantity 2 gives 1999 * 2 / 100f = 39.98.
                        val payAmount = SkuInfoFragment.getSkuPrice(skuListBean) * quantity / 100f
                        val quantity_var = quantity
                        val productName = detailResponse.value!!.spuName.toString()
                        attributes.put("spu_var", spuId)
                        attributes.put("productName_var", productName)
                        attributes.put("sku_var", skuID)
                        attributes.put("payAmount_var", payAmount)
                        attributes.put("quantity_var", quantity_var)
                        GIOHelper.reportEvent("addToCart", attributes)
                    }
                } catch (ignored: Exception) {
                }
            }

        })
    }

    /**
     * Scans every sku; one HelpNeedVO is reused, so with several type-4 skus the last wins: skus
     * with ids 7 and then 9 leave skuId 9. A null bean or no match publishes null.
     */
    fun updateHelpNeed(spuBean: ProductDetailResponseDTO.SpuBean?) {
        var helpNeedVO: HelpNeedVO? = null
        spuBean?.skuList?.forEach {
            if (it.promo != null && it.promo.promoType == 4) {
                if (helpNeedVO == null) {
                    helpNeedVO = HelpNeedVO()
                }
                helpNeedVO?.skuId = it.skuId
                helpNeedVO?.promoId = it.promo.promoId
                helpNeedVO?.helpPromoRule = it.promo.helpPromoRule
            }
        }
        this.helpNeedVO.value = helpNeedVO
    }

    /**
     * Read from the user manager on every access, so a region change applies to the next request.
     */
    val deliveryAddressId: String
        get() {
            return BaseApplication.getInstance().applicationComponent.userManager.deliveryAddress.regionIds
        }

    fun setSpuIdValue(spuId: Long) {
        this.spuId = spuId
    }

    fun selectSku(isFromColor: Boolean, selectSkuItem: ProductDetailResponseDTO.SpuBean.SkuListBean) {
        val selectSkuVo = SelectSkuVO(isFromColor, selectSkuItem)
        selectSkuLiveData.value = selectSkuVo
    }

    /**
     * Posted as sticky so subscribers that register later still get the latest count; a null or
     * empty list posts 0, otherwise the list size.
     */
    fun postCartCountEvent(itemList: List<*>?) {
        EventBus.getDefault().removeStickyEvent(ShoppingCartSummary::class.java)
        if (itemList == null || itemList.isEmpty()) {
            EventBus.getDefault().postSticky(ShoppingCartNumMsg(0))
        } else {
            EventBus.getDefault().postSticky(ShoppingCartNumMsg(itemList.size))
        }
    }

    fun loadAddressList() {
        addressService.list().compose(HGResultHelper.handleHGResult()).compose(RxSchedulersHelper.applySchedulers()).subscribeWith(object : HGDefaultObserver<List<AddressDTO>>() {

            override fun onNext(t: List<AddressDTO>) {
                addressList.value = t
            }

        })
    }

    /**
     * True saves the favorite and false deletes a one-element list, both keyed by spuId, which is
     * 0 until setSpuIdValue is called.
     */
    fun toggleFavorite(newState: Boolean) {
        val observable = if (newState)
            collectService.saveFavorite(spuId.toString())
        else
            collectService.batchDeleteFavorites(listOf(spuId))

        // This chain uses handleResult and emits an Optional, unlike the other requests, which use
        // handleHGResult.
        observable.compose(HGResultHelper.handleResult()).compose(RxSchedulersHelper.applySchedulers()).subscribeWith(object : HGDefaultObserver<Optional<Any>>() {

            override fun onSubscribe(d: Disposable) {
                disposable = d
                showLoading()
                compositeDisposable.add(d)
            }


            override fun onNext(t: Optional<Any>) {
                detailResponse.value?.favorites = newState
                likeEvent.value = true
            }

        })
    }

    /**
     * False for a null bean, a null sku list or an empty one.
     */
    private fun hasSkuList(spuBean: ProductDetailResponseDTO.SpuBean?): Boolean {
        return spuBean?.skuList?.let {
            it.size != 0
        }?: false
    }

    fun getProductConfig() {
        viewModelScope.safeLaunch {
            setTryBlock {
                // Both groups are requested in one call, joined as "PRODUCT_DETAIL,GROUP_RULE",
                // and split again by each item's group.
                val groups = listOf("PRODUCT_DETAIL", "GROUP_RULE")
                val items = ApiServiceProvider.getService(ConfigService::class.java)
                    .getItemList(StringUtils.join(",", groups))
                // A null response throws here and goes to the catch block, so no config is
                // published.
                val groupMap = items!!.data.groupBy { it.group }
                val groupRule = groupMap["GROUP_RULE"]
                var openMember: String? = null
                var freightText: String? = null
                var titleShareImg: String? = null
                var youwenduImg: String? = null
                // Codes other than the four listed are ignored; if a code repeats, its last value
                // wins.
                groupMap["PRODUCT_DETAIL"]?.forEach {
                    when (it.code) {
                        "TITLE_SHARE_IMG" -> titleShareImg = it.value
                        "OPEN_MEMBER" -> openMember = it.value
                        "FREIGHT_TEXT" -> freightText = it.value
                        "Youwendu_Img" -> youwenduImg = it.value
                    }
                }
                // malformed JSON leaves the config empty
                val openMemberConfig = try {
                    if (openMember.isNullOrEmpty()) null else Gson().fromJson(openMember!!, OpenMemberConfig::class.java)
                } catch (e: Exception) {
                    null
                }
                // Parsed on its own, so a bad freight value does not affect the open-member
                // config; an empty or unparsable value gives null.
                val freightTextDTO = try {
                    if (freightText.isNullOrEmpty()) null else Gson().fromJson(freightText!!, FreightTextDTO::class.java)
                } catch (e: Exception) {
                    null
                }
                // A config is published even when every field is null, as long as the request
                // succeeds.
                productDetailConfig.value =
                    ProductDetailConfig(groupRule, titleShareImg, youwenduImg, openMemberConfig, freightTextDTO)
            }
            setCatchBlock(true) {
                Log.e("tag", "")
            }
        }
    }


    @SuppressLint("CheckResult")
    fun getProductDetail(spuId: Long) {
        viewModelScope.safeLaunch {
            setTryBlock {
                // The second argument is passed as null, and the detail is priced for the current
                // delivery region.
                val detailResponseDTO = productDetailService.fetchSpuDetail(spuId, null, deliveryAddressId).requireSuccessData()
                // With no skus the page is closed and detailResponse stays unset.
                if(!hasSkuList(detailResponseDTO)){
                    finishEvent.value = true
                    return@setTryBlock // 如果没有sku数据，直接返回
                }
                // skuList只保留支持的营销类型
                detailResponseDTO?.skuList?.forEach {sku ->
                    if (sku.promo != null) {
                        // Promotion types outside the listed set are cleared so the page shows
                        // those skus without a promotion; a sku with promoType 3 ends with promo
                        // null.
                        when (sku.promo.promoType) {
                            1, 2, 4, 5, 6, 7, 8, 9, 10, 11, 12 -> { // support ,don't remove

                            }
                            else -> sku.promo = null
                        }
                    }
                }
                // Runs before detailResponse is set, so helpNeedVO observers are notified first
                // and see the already filtered promotions.
                updateHelpNeed(detailResponseDTO!!)
                detailResponse.value = detailResponseDTO
            }
            setCatchBlock(true) {
                // A failed load ends the page too, after the error toast.
                finishEvent.value = true
            }
        }
    }
}
