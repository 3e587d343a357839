/*
 * Handles the reply to an add-to-cart request from the order detail screen, clearing the screen's
 * loading indicator whether the call fails or succeeds.
 */
package com.selravik.app.order

import com.selravik.app.shoppingcar.dto.response.ShoppingCarDto
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.utils.ToastUtils

class AddCardObserver(private val activity: OrderDetailActivity) : HGDefaultObserver<ShoppingCarDto>() {
    override fun onError(e: Throwable) {
        // The base observer's error handling runs first, so the indicator is cleared only
        // afterwards.
        super.onError(e)
        this.activity.hideLoading()
    }
    
    override fun onSuccess(dto: ShoppingCarDto) {
        this.activity.hideLoading()
        // The returned cart data is not used; only a centered success toast is shown.
        ToastUtils.showCenterToast(BaseApplication.getInstance(), "加入购物车成功")
    }
}
