package com.selravik.app.comm

import androidx.lifecycle.MutableLiveData
import com.selravik.app.event.sc.ShoppingCartNumMsg
import com.selravik.app.shoppingcar.api.ShoppingCarService
import com.selravik.app.shoppingcar.dto.response.ShoppingCarDto
import com.selravik.app.shoppingcar.dto.response.ShoppingCartSummary
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.config.ApiServiceProvider
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

/**
 * Adds a chosen sku to the cart for the sku panel and tells the cart badge the new line count.
 */
class ShoppingCartListViewModel : BaseViewModel() {

    private val shoppingCarService: ShoppingCarService by lazy {
        ApiServiceProvider.getService(ShoppingCarService::class.java)
    }

    /** The cart after the last add, or null when it failed. */
    val addCartResult by lazy { MutableLiveData<ShoppingCarDto?>() }

    /**
     * Adds quantity of the sku for the current delivery region. A success toasts and posts the
     * number of cart lines as a sticky ShoppingCartNumMsg. fromType names
     * the page the sku panel was opened from; the request is the same for every page.
     */
    fun addToCart(sku: ProductDetailResponseDTO.SpuBean.SkuListBean, quantity: Int, fromType: Int) {
        val location = BaseApplication.getInstance().applicationComponent.userManager.deliveryAddress.regionIds
        shoppingCarService.addToCart(location, quantity, sku.skuId, null)
            .compose(HGResultHelper.handleHGResult())
            .compose(RxSchedulersHelper.ioMain())
            .subscribe(object : HGDefaultObserver<ShoppingCarDto>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    compositeDisposable.add(d)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    addCartResult.value = null
                }

                override fun onSuccess(t: ShoppingCarDto) {
                    addCartResult.value = t
                    EventBus.getDefault().removeStickyEvent(ShoppingCartSummary::class.java)
                    val itemList = t.itemList
                    EventBus.getDefault().postSticky(ShoppingCartNumMsg(if (itemList == null) 0 else itemList.size))
                    ToastUtils.showCenterToast(BaseApplication.getInstance(), "加入购物车成功")
                }
            })
    }
}
